/*
 * Deletes the selected permission from the configuration and the table, but only when nothing
 * still refers to it. It reads the hidden id from model column 0 of the selected row. It then
 * scans every service's permission ids, and after that every static access token's permissions. At
 * the first reference it shows a message and stops, and only when no reference is found does it
 * remove the permission from SlpConfig and then the row from the model.
 */
package com.ralvano.ui.security;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class DeletePermissionAction
    extends DialogCloseButton
{
    private PermissionsPanel parent;

    DeletePermissionAction(PermissionsPanel permissionsPanel, JDialog parent, String label, String notUsed) {
        super(parent, label, null);

        this.parent = permissionsPanel;
    }

    @Override
    public final void onAction(ActionEvent actionEvent) {
        DefaultTableModel accessTokenModel = (DefaultTableModel)this.parent.parent.accessTokenTable.getModel();

        // The view hides column 0, but the model still holds the id there. The selected view row
        // is used directly as the model row.
        long id = (long)accessTokenModel.getValueAt(this.parent.parent.accessTokenTable.getSelectedRow(), 0);

        // do complete reference check
        String alertMessage = null;
        SlpConfig config = this.parent.parent.config;
        // The labelled break leaves both loops at the first service that refers to the permission,
        // so the message names that service.
        ServiceLoop:
        for (SlpService service : config.getServices()) {
            for (long permissionId : service.getNonEmptyPermissionIds()) {
                if (permissionId == id) {
                    alertMessage = "This permission is referenced by service '"+service.getName()+"'. Remove the reference first.";
                    break ServiceLoop;
                }
            }
        }
        // Tokens are scanned only when no service matched, so a service reference takes precedence
        // in the message.
        if (alertMessage == null) {
            TokenLoop:
            for (AccessToken token : config.getAccessTokens()) {
                for (long permissionId : token.getPermissions()) {
                    if (permissionId == id) {
                        alertMessage = "This permission is referenced by a static access token. Remove the reference first.";
                        break TokenLoop;
                    }
                }
            }
        }

        // When a reference is found, neither the config nor the table is changed.
        if (alertMessage != null) {
            SlurpUtils.showWrappedMessage(alertMessage);
            return;
        }

        // The config is updated first while the row is still selected, because removing the row
        // below changes what getSelectedRow returns.
        this.parent.parent.config.removePermission(
            (long)accessTokenModel.getValueAt(
                this.parent.parent.accessTokenTable.getSelectedRow(),
                0
            )
        );

        accessTokenModel.removeRow(
            this.parent.parent.accessTokenTable.getSelectedRow()
        );

        this.parent.parent.accessTokenTable.repaint();
    }
}
