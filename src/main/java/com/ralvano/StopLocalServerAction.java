package com.ralvano;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StopLocalServerAction extends AbstractAction 
{

	/**
	 * Constructor
	 */
	public StopLocalServerAction() 
	{
		super("Stop Local Server");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 * @param evt Event
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		// Stops the local server with no integrity check or run confirmation.
		Slurp.instance.getServer().stop();
	}
	
}
