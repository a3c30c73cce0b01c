/*
 * Starts the local server only when the configuration integrity check returns no warning message;
 * a warning leaves the server as it is.
 */
package com.ralvano;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StartLocalServerAction extends AbstractAction 
{

	/**
	 * Constructor
	 */
	public StartLocalServerAction() 
	{
		super("Start Local Server");
	}
	
	/**
	 * onEvent - Action has fired
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		String warningMessage = Slurp.instance.getConfig().checkIntegrity(Boolean.TRUE,null,false);
		if (warningMessage == null)
		{
			Slurp.instance.getServer().start();
		}
	}
	
}
