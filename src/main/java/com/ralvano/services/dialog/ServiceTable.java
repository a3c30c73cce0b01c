/*
 * A read-only JTable for the service list that also keeps the dialog's Delete button enabled only
 * while at least one row is selected.
 */
package com.ralvano.services.dialog;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * Override to make cells non-editable and handle delete button
 */
final class ServiceTable extends JTable
{
    private ServiceListDialog owner;

    ServiceTable(final ServiceListDialog owner, final Vector rowData, final Vector columnNames)
    {
        super(rowData, columnNames);
        this.owner = owner;
    }

    @Override
    public final boolean isCellEditable(int row, int column)
    {
        return false;
    }

    @Override
    public final void valueChanged(final ListSelectionEvent listSelectionEvent)
    {
        super.valueChanged(listSelectionEvent);

        // Enable delete only while rows are selected
        int[] selectedRows = owner.table.getSelectedRows();
        // This runs on every selection change, including the selection changes caused by the row
        // removals in DeleteServicesAction.
        owner.deleteAction.setEnabled(selectedRows.length > 0);
    }
}
