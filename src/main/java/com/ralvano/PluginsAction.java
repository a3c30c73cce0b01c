/*
 * Opens the plugin manager dialog owned by the main window. Constructing the dialog is the
 * action's whole effect.
 */
package com.ralvano;

import com.ralvano.plugin.ui.PluginManagerDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PluginsAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public PluginsAction() 
	{
		super("Plugins");
	}
	
	/**
	 * onEvent - Action has fired
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		new PluginManagerDialog(Slurp.instance);
	}
	
}
