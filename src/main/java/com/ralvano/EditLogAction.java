/*
 * Opens the edit log dialog owned by the main window. The action keeps no state, and constructing
 * the dialog is all it does.
 */
package com.ralvano;

import com.ralvano.importer.EditLogDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditLogAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public EditLogAction() 
	{
		super("Edit Log");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		new EditLogDialog(Slurp.instance);
	}
	
}
