/*
 * Read-only token table whose selection changes enable the owner's update, delete and copy buttons
 * while a row is selected and disable them otherwise.
 */
package com.ralvano.ui.security;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

final class TokenTable extends JTable {

    private ValuesPanel owner;

    TokenTable(ValuesPanel owner, Vector vec, Vector vec2) {
        super(vec, vec2);

        this.owner = owner;
    }

    public final boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * super runs first so JTable still handles the selection change before the buttons are
     * updated.
     */
    public final void valueChanged(ListSelectionEvent e) {

        super.valueChanged(e);

        boolean selected = (owner.owner.secondaryTable.getSelectedRow() >= 0);
        owner.updateButton.setEnabled(selected);
        owner.deleteButton.setEnabled(selected);
        owner.copyButton.setEnabled(selected);
    }
}
