/*
 * Button that opens a PermissionsDialog on the properties dialog's working permissionIds copy and
 * its permissions label. The choices land there and reach the service only when the properties
 * dialog's Ok succeeds.
 */
package com.ralvano.ui.rename;

import com.ralvano.a.l.button.MarginButton;

import java.awt.event.ActionEvent;

final class SelectPermissionsAction extends MarginButton {
    private ServicePropertiesDialog dialog;

    SelectPermissionsAction(ServicePropertiesDialog dialog, String name, String toolTip) {
        super(name, null);

        this.dialog = dialog;
    }

    @Override
    public final void onAction(ActionEvent e) {
        new PermissionsDialog(this.dialog.permissionIds, this.dialog.permissionsLabel);
    }
}
