package com.ralvano;

import com.ralvano.outputview.RunDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConditionalQuitAction extends AbstractAction
{
	private Slurp slurp = null;
	
	/**
	 * Constructor
	 * @param slurp Slurp
	 */
	ConditionalQuitAction(Slurp slurp)
	{
		super();
		this.slurp = slurp;
	}
	
	/**
	 * onAction - Request to quit the application if no run is active
	 * @param actionEvent ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent actionEvent) 
	{
		// Quits only when confirmAbort returns true, unlike QuitAction, which calls quit directly.
		if (RunDialog.confirmAbort()) 
		{
			Slurp.quit(slurp);
		}
	}

}
