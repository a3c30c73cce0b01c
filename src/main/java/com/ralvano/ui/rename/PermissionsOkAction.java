/*
 * Ok handler for PermissionsDialog. After the base close handling, it empties the shared
 * permissionIds list and refills it with the ids of the selected buttons in list order. It also
 * writes the selected names to the summary label, joined by ", ".
 */
package com.ralvano.ui.rename;

import com.ralvano.schema.security.SlpPermission;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

final class PermissionsOkAction extends DialogCloseButton {
    private PermissionsDialog owner;

    PermissionsOkAction(PermissionsDialog owner, JDialog dialog, String name, String toolTip) {
        super(dialog, name, null);

        this.owner = owner;
    }

    @Override
    protected void onAction(ActionEvent e) {
        super.onAction(e);

        StringBuilder sb = new StringBuilder();

        this.owner.permissionIds.clear();

        for (PermissionRadioButton button : this.owner.permissionButtons) {
            if (button.isSelected()) {
                SlpPermission permission = button.getPermission();
                this.owner.permissionIds.add(permission.getId());
                // Selecting "read" and "write" gives "read, write"; with nothing selected, the
                // list ends up empty and the label blank.
                sb.append((sb.length() == 0 ? "" : ", ") + permission.getName());
            }
        }

        this.owner.summaryLabel.setText(sb.toString());
    }
}
