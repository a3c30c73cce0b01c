/*
 * Finds the configured token whose id sits in the selected row, opens the token dialog on it and,
 * if confirmed, rewrites that row's name and permission columns from the same token object.
 */
package com.ralvano.ui.security;

import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

final class EditTokenAction extends DialogCloseButton {

    private ValuesPanel owner;

    EditTokenAction(ValuesPanel owner, JDialog dialog, String text, String icon) {
        super(dialog, text, null);

        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent e) {

        int selectedRow = owner.owner.secondaryTable.getSelectedRow();
        long id = (Long) owner.owner.secondaryTable.getModel().getValueAt(selectedRow, 0);
        AccessToken token = owner.owner.config.findAccessTokenById(id);

        AccessTokenDialog dlg = new AccessTokenDialog(owner.owner, token);
        if (dlg.isConfirmed()) {
            // The selected row is fetched again after the dialog call returns; columns 1 and 2 are
            // rewritten, and column 0, the id, is left unchanged.
            selectedRow = owner.owner.secondaryTable.getSelectedRow();
            owner.owner.secondaryTable.getModel().setValueAt(token.getName(), selectedRow, 1);
            owner.owner.secondaryTable.getModel().setValueAt(owner.owner.config.getPermissionNames(token), selectedRow, 2);
            owner.owner.secondaryTable.repaint();
        }
    }
}
