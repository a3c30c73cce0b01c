/*
 * Permissions table whose selection drives the panel buttons. On every selection change, Update is
 * enabled when any row is selected. Delete is enabled only when the selected row's service
 * reference count in model column 3 is 0. The buttons come from the owning PermissionsPanel, and
 * the selection is read from the dialog's accessTokenTable, which buildTable sets to this same
 * table.
 */
package com.ralvano.ui.security;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

// read-only table; the selection enables the update and delete buttons

final class PermissionTable
    extends JTable
{
    private PermissionsPanel parent;

    PermissionTable(PermissionsPanel parent, Vector<Vector<Object>> rowData, Vector<String> columnNames) {
        super(rowData, columnNames);

        this.parent = parent;
    }

    @Override
    public final boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public final void valueChanged(ListSelectionEvent listSelectionEvent) {
        super.valueChanged(listSelectionEvent);

        // getSelectedRow gives -1 when nothing is selected, which disables both buttons. The &&
        // also skips the getValueAt call with that -1.
        boolean isSelected = (this.parent.parent.accessTokenTable.getSelectedRow() >= 0);
        this.parent.updateButton.setEnabled(isSelected);
        this.parent.deleteButton.setEnabled(
            isSelected &&
                ((int)this.parent.parent.accessTokenTable.getModel().getValueAt(this.parent.parent.accessTokenTable.getSelectedRow(), 3) == 0)
            );
    }
}
