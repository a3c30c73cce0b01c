package com.ralvano.datastores.gui;

import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class NewDataStoreAction extends DialogCloseButton
{
    private DataStoreListDialog owner;
    
    NewDataStoreAction(final DataStoreListDialog o, final JDialog dialog, final String text, final String st)
    {
        super(dialog, text, null);

        owner = o;
    }
    
    @Override
    public final boolean shouldClose()
    {
        // Blocks until the store dialog closes; null means it was cancelled.
        SlpDataStore newStore = new DataStoreDialog(owner, null).buildStore();
        
        // The row values must follow the column order from buildTable, with the id first, in the
        // hidden column.
        if (newStore != null)
        {
            // User committed to the new data store, add it to our list
            //
            owner.dataStores.add(newStore);
            
            ((DefaultTableModel) owner.table.getModel()).addRow(new Object[] {
                    newStore.getId(), newStore.getName(), newStore.getDescription(),
                    newStore.isPersistent(), newStore.getReferenceCount() });
            
            // Highlight the last row which now represents the newly added store
            //
            final int lastRow = owner.table.getRowCount() - 1;
            // Selecting the new row fires DataStoreTable.valueChanged, which enables Properties,
            // and Delete too when the new store has no references.
            owner.table.setRowSelectionInterval(
                    lastRow, lastRow);
            
            owner.table.repaint();
        }
        
        return false; // we never close the dialog
    }
}
