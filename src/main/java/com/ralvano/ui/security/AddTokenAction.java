/*
 * Button action that opens the token dialog with no token and, if the user confirms, appends a row
 * of id, name and permission names to the owner's secondary table.
 */
package com.ralvano.ui.security;

import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class AddTokenAction extends DialogCloseButton {

    private ValuesPanel owner;

    AddTokenAction(ValuesPanel owner, JDialog dialog, String text, String icon) {
        super(dialog, text, null);

        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent e) {

        AccessTokenDialog dlg = new AccessTokenDialog(owner.owner, null);
        // Cancelling adds no row; column 0 holds the id that the copy, edit and delete actions
        // read back as a long.
        if (dlg.isConfirmed()) {
            AccessToken token = dlg.getToken();
            ((DefaultTableModel) owner.owner.secondaryTable.getModel()).addRow(new Object[]{
                    token.getId(),
                    token.getName(),
                    owner.owner.config.getPermissionNames(token)
            });
            owner.owner.secondaryTable.repaint();
        }
    }
}
