/*
 * Read-only table for the add-plugin dialog that keeps the dialog's Add button enabled only while
 * a row is selected.
 */
package com.ralvano.plugin.ui;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

final class AddPluginTable extends JTable
{
    private AddPluginDialog dialog;

    AddPluginTable(AddPluginDialog dialog, Vector rowsData, Vector columnNames)
    {
        super(rowsData, columnNames);
        this.dialog = dialog;
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int vColIndex)
    {
        return false;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event)
    {
        super.valueChanged(event);

        // The max selection index is -1 when nothing is selected; the cast relies on the table's
        // default list selection model.
        int maxSelectionIndex = ((DefaultListSelectionModel)event.getSource()).getMaxSelectionIndex();
        dialog.addButton.setEnabled(maxSelectionIndex >= 0);
    }
}
