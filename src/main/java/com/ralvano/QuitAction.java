/*
 * Quits through Slurp.quit with the global instance, without the RunDialog.confirmAbort check that
 * ConditionalQuitAction makes.
 */
package com.ralvano;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class QuitAction extends AbstractAction 
{

	/**
	 * Constructor
	 */
	public QuitAction() 
	{
		super("Quit");
	}
	
	/**
	 * onEvent - Action has fired
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		Slurp.quit(Slurp.instance);
	}
	
}
