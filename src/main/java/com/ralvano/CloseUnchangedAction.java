/*
 * Asks the workspace to close its clean tabs. The Slurp constructor argument is not kept, because
 * the global instance is used instead.
 */
package com.ralvano;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseUnchangedAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public CloseUnchangedAction(Slurp slurp) 
	{
		super("Close Unchanged Services");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		Slurp.instance.getWorkspace().closeCleanTabs();
	}
	
}
