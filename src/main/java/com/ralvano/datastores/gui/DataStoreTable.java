/*
 * Read-only table for the data store list that, on each selection change, records the selected row
 * in the owning dialog and enables its Properties and Delete buttons.
 */
package com.ralvano.datastores.gui;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableModel;

final class DataStoreTable extends JTable
{
    private DataStoreListDialog owner;
    
    DataStoreTable(final DataStoreListDialog o, final Vector<Vector<Object>> data, final Vector<String> columnNames)
    {
        super(data, columnNames);
        
        owner = o;
    }
    
    @Override
    public final boolean isCellEditable(final int row, final int column)
    {
        return false;
    }
    
    @Override
    public final void valueChanged(final ListSelectionEvent e)
    {
        super.valueChanged(e);
        
        // With single selection, the largest selected index is the selected row, and -1 when
        // nothing is selected.
        owner.selectedRow = ((DefaultListSelectionModel) e.getSource()).getMaxSelectionIndex();
        final boolean hasSelection = owner.selectedRow >= 0;
        final long    numReferences;
        if (hasSelection)
        {
            final Integer n;
            final TableModel model = owner.table.getModel();
            // Model column 4 holds the reference count as an Integer, and Delete is enabled only
            // when that count is 0.
            n = (Integer) model.getValueAt(owner.selectedRow, 4);
            numReferences = n.intValue();
        }
        else
            numReferences = 0;
        
        // A store can only be deleted while nothing refers to it
        owner.propertiesButton.setEnabled(hasSelection);
        owner.deleteButton.setEnabled(hasSelection && numReferences == 0);
    }
}
