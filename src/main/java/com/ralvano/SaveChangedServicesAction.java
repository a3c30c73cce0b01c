/*
 * Asks the workspace to save its modified tabs. The Slurp constructor argument is ignored in
 * favour of the global instance.
 */
package com.ralvano;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveChangedServicesAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public SaveChangedServicesAction(Slurp slurp) 
	{
		super("Save Changed Services");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		Slurp.instance.getWorkspace().saveModifiedTabs();
	}
	
}
