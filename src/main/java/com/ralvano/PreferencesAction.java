/*
 * Opens the preferences dialog owned by the main window. The action keeps no state, and
 * constructing the dialog is all it does.
 */
package com.ralvano;

import com.ralvano.editor.field.PreferencesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PreferencesAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public PreferencesAction() 
	{
		super("Preferences");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		new PreferencesDialog(Slurp.instance);
	}
	
}
