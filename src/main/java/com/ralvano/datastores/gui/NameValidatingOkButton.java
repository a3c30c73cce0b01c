/*
 * OK button of the store editor that lets it close only for a non-empty name that no other store
 * in the list uses.
 */
package com.ralvano.datastores.gui;

import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class NameValidatingOkButton
extends DialogCloseButton
{
    private DataStoreDialog owner;
    
    NameValidatingOkButton(final DataStoreDialog d, final JDialog dialog, final String text, final String st)
    {
        super(dialog, text, null);
        
        owner = d;
    }
    
    @Override
    public final boolean shouldClose()
    {
        // Name must be completed
        //
        final String name;
        if ((name = owner.nameField.getText()).length() == 0)
        {
            SlurpUtils.showWrappedMessage("Name cannot be empty");
            return false;
        }
        
        // Name must not be duplicated
        //
        final SlpDataStore conflicting;
        // A match on the store being edited is its own name, told apart by id: saving store 7
        // under an unchanged name finds store 7 and passes. A new store, whose store field is
        // null, fails on any match, and a name made only of spaces counts as non-empty.
        if ((conflicting = owner.manager.findByName(name)) != null &&
                (owner.store == null || conflicting.getId() != owner.store.getId()))
        {
            SlurpUtils.showWrappedMessage("A data store by this name already exists");
            return false;
        }
        
        return true;
    }
}
