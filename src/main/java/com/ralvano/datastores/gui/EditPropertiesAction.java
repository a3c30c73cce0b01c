/*
 * Properties button that opens the store editor on the selected row and, when the user confirms,
 * copies the new name, description and persistent flag into that table row.
 */
package com.ralvano.datastores.gui;

import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;
import javax.swing.table.TableModel;

final class EditPropertiesAction extends DialogCloseButton
{
    private DataStoreListDialog owner;
    
    EditPropertiesAction(final DataStoreListDialog o, final JDialog dialog, final String text, final String st)
    {
        super(dialog, text, null);
        
        owner = o;
    }
    
    @Override
    public final boolean shouldClose()
    {
        final DataStoreDialog dataStoreDialog;
        final SlpDataStore store;
        // The DataStoreDialog constructor blocks until the editor closes. buildStore returns the
        // same store object, already edited in place, so only the table cells need updating and
        // dataStores needs no change.
        if ((store = (dataStoreDialog = new DataStoreDialog(owner, owner.storeAt(owner.selectedRow)))
                .buildStore()) != null)
        {
            // User changed some properties, reflect the changes to the table
            
            final TableModel tableModel;
            (tableModel = owner.table.getModel()).setValueAt(
                    store.getName(), owner.selectedRow, 1);
            tableModel.setValueAt(
                    store.getDescription(), owner.selectedRow, 2);
            tableModel.setValueAt(
                    store.isPersistent(), owner.selectedRow, 3);
            
            owner.table.repaint();
        }
        // else: changes were cancelled
        
        return false; // we never close the dialog
    }
}
