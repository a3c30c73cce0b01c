/*
 * Removes the selected token from both the configuration's access-token list and the table. It
 * matches on the id in column 0, drops the first matching token, and reports a fatal error when no
 * token has that id, then removes the selected table row.
 */
package com.ralvano.ui.security;

import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class DeleteTokenAction extends DialogCloseButton {

    private ValuesPanel owner;

    DeleteTokenAction(ValuesPanel owner, JDialog dialog, String text, String icon) {
        super(dialog, text, null);

        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent e) {

        int row = owner.owner.secondaryTable.getSelectedRow();
        long id = (long) owner.owner.secondaryTable.getModel().getValueAt(row, 0);
        SlpConfig config = owner.owner.config;

        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the list during a for-each would raise; the break stops after the first match.
        Iterator<AccessToken> iter = config.getAccessTokens().iterator();
        boolean found = false;
        while (iter.hasNext()) {

            if (iter.next().getId() == id) {
                iter.remove();
                found = true;
                break;
            }
        }
        if (!found)
            SlurpUtils.fatal("Token id not found: " + id, new Throwable[0]);

        ((DefaultTableModel) owner.owner.secondaryTable.getModel()).removeRow(owner.owner.secondaryTable.getSelectedRow());
        owner.owner.secondaryTable.repaint();
    }
}
