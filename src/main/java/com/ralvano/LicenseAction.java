/*
 * Opens the license dialog owned by the main window, passing false as its second argument.
 * Constructing the dialog is the action's whole effect.
 */
package com.ralvano;

import com.ralvano.licensedialog.LicenseDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class LicenseAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public LicenseAction() 
	{
		super("License");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		new LicenseDialog(Slurp.instance,false);
	}
	
}
