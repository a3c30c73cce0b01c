/*
 * Reads the selected token's id from column 0 of the owner's secondary table, encrypts its decimal
 * text with the configured cipher algorithm, places the result on the system clipboard and tells
 * the user.
 */
package com.ralvano.ui.security;

import com.ralvano.support.SlurpUtils;
import com.ralvano.support.StringObfuscator;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

final class CopyTokenAction extends DialogCloseButton {

    private ValuesPanel owner;

    CopyTokenAction(ValuesPanel owner, JDialog dialog, String text, String icon) {
        super(dialog, text, null);

        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent e) {

        // Needs a selected row; TokenTable enables the owner's copy, update and delete buttons
        // only while getSelectedRow is 0 or more.
        int row = owner.owner.secondaryTable.getSelectedRow();
        // The cast unboxes the cell, so column 0 must hold a Long.
        long id = (long) owner.owner.secondaryTable.getModel().getValueAt(row, 0);

        String val = null;
        try {
            val = StringObfuscator.encrypt(Long.toString(id), StringObfuscator.cipherAlgorithm, false);
        } catch (Exception ex) {
        }

        StringSelection stringSelection = new StringSelection(val);
        Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
        clpbrd.setContents(stringSelection, null);

        SlurpUtils.showLater("Value of token has been copied to clipboard");
    }
}
