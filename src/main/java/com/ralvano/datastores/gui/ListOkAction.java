/*
 * Ok button of the list dialog that, after the base action runs, stores the dialog's store list in
 * the configuration and asks the application to refresh its service.
 */
package com.ralvano.datastores.gui;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

final class ListOkAction extends DialogCloseButton
{
    private DataStoreListDialog owner;
    
    ListOkAction(final DataStoreListDialog o, final JDialog dialog, final String text, final String st)
    {
        super(dialog, text, null);
        
        owner = o;
    }
    
    @Override
    public final void onAction(final ActionEvent e)
    {
        super.onAction(e);
        
        Slurp.getInstance().getConfig().setDataStores(owner.dataStores);
        
        Slurp.getInstance().refreshService();
    }
}
