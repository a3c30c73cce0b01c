/*
 * Opens the data store list dialog owned by the main window. Constructing the dialog is the
 * action's whole effect.
 */
package com.ralvano;

import com.ralvano.datastores.gui.DataStoreListDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DataStoresAction extends AbstractAction 
{

	/**
	 * Constructor
	 *
	 */
	public DataStoresAction() 
	{
		super("Data Stores");
	}
	
	/**
	 * onEvent - Action has fired
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		new DataStoreListDialog(Slurp.instance);
	}
	
}
