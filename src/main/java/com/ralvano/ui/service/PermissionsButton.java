/*
 * Opens a PermissionsDialog from the new-service dialog, handing it the dialog's permissionIds
 * list and permissionsLabel so the selection and its display are stored there.
 */
package com.ralvano.ui.service;

import com.ralvano.ui.rename.PermissionsDialog;
import com.ralvano.a.l.button.MarginButton;

import java.awt.event.ActionEvent;

/**
 * Opens the permission selection for the new service dialog.
 */
final class PermissionsButton extends MarginButton {

    private NewServiceDialog owner;

    PermissionsButton(NewServiceDialog owner, String label, String hotkey) {
        super(label, null);
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent ae) {
        // The dialog receives the owner's list and label, so the selection made there becomes the
        // permissionIds later passed to the new service.
        new PermissionsDialog(owner.permissionIds, owner.permissionsLabel);
    }
}
