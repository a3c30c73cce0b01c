/*
 * Validates the permission form when Ok is pressed, then writes the name and description into the
 * dialog's permission. If none was being edited, it creates one with a fresh id and adds it to the
 * configuration. Each failed check shows a message and returns false before anything changes.
 */
package com.ralvano.ui.security;

import com.ralvano.schema.security.SlpPermission;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class PermissionSaveAction extends DialogCloseButton {

    private PermissionDialog dialog;


    PermissionSaveAction(PermissionDialog dialog, JDialog parent, String text, String icon) {
        super(parent, text, null);

        this.dialog = dialog;
    }

    @Override
    public final boolean shouldClose() {

        // The name is used exactly as typed, without trimming, unlike the description.
        String name = dialog.nameField.getText();
        if (name.length() == 0) {
            SlurpUtils.showWrappedMessage("Name is required");
            return false;
        }
        if (!SlurpUtils.isWord(name)) {
            SlurpUtils.showWrappedMessage("Invalid name/id (it can only contain letters, digits, hyphens and underscores)");
            return false;
        }

        // A permission found with this name passes only when it is the one being edited, compared
        // by id, so renaming to another permission's name is rejected.
        SlpPermission check = dialog.config.findPermissionByName(name);
        if (check != null) {
            if (dialog.permission == null || (dialog.permission != null && dialog.permission.getId() != check.getId())) {
                SlurpUtils.showWrappedMessage("A permission with this name already exists");
                return false;
            }
        }

        String description = dialog.descriptionArea.getText().trim();

        if (dialog.permission == null) {
            dialog.permission = new SlpPermission();

            // The new id comes from uniqueTimeMillis and is what the duplicate check compares.
            dialog.permission.setId(SlurpUtils.uniqueTimeMillis());
            dialog.permission.setName(name);
            dialog.permission.setDescription(description);

            dialog.config.getPermissions().add(dialog.permission);
        } else {
            dialog.permission.setName(name);
            dialog.permission.setDescription(description);
        }
        return true;
    }
}
