/*
 * Clears the configuration through its reset method, then refreshes the service display so the
 * cleared state is visible.
 */
package com.ralvano;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ClearExecutionPathAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public ClearExecutionPathAction() 
	{
		super("Clear Execution Path");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		Slurp.instance.getConfig().reset();
		Slurp.instance.refreshService();
	}
	
}
