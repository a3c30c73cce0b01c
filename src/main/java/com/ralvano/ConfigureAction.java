/*
 * Opens the server configuration dialog owned by the main window. The dialog object is not kept,
 * so constructing it is the whole effect.
 */
package com.ralvano;

import com.ralvano.ui.config.ServerConfigDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConfigureAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public ConfigureAction() 
	{
		super("Configure");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		new ServerConfigDialog(Slurp.instance);
	}
	
}
