/*
 * Opens the export services dialog owned by the main window. The action keeps no state, and
 * constructing the dialog is all it does.
 */
package com.ralvano;

import com.ralvano.importer.ExportServicesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExportAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public ExportAction() 
	{
		super("Export");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		new ExportServicesDialog(Slurp.instance);
	}
	
}
