/*
 * Opens the security dialog only after RunDialog.confirmAbort returns true; otherwise the action
 * does nothing.
 */
package com.ralvano;

import com.ralvano.ui.security.SecurityDialog;
import com.ralvano.outputview.RunDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SecurityAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public SecurityAction() 
	{
		super("Security");
	}
	
	/**
	 * onEvent - Action has fired
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		if (RunDialog.confirmAbort()) new SecurityDialog(Slurp.instance);
	}
	
}
