/*
 * Delete button for the list dialog that removes the selected store from the in-memory list and
 * its row from the table while the dialog stays open.
 */
package com.ralvano.datastores.gui;

import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

final class DeleteDataStoreAction extends DialogCloseButton
{
    private DataStoreListDialog owner;
    
    DeleteDataStoreAction(final DataStoreListDialog o, final JDialog dialog, final String text, final String st)
    {
        super(dialog, text, null);
        
        owner = o;
    }
    
    @Override
    public final boolean shouldClose()
    {
        final Long id;
        final TableModel tableModel;
        // The id is read from model column 0 before the row is removed; the cast to
        // DefaultTableModel holds because the table was built from vectors.
        final Object valueAt = (tableModel = owner.table.getModel()).getValueAt(owner.selectedRow, 0);
        SlpDataStore.removeById(
                owner.dataStores, (id = (Long) valueAt).longValue());
        
        ((DefaultTableModel) tableModel).removeRow(owner.selectedRow);
        owner.table.repaint();
        
        return false; // we never close the dialog
    }
}
