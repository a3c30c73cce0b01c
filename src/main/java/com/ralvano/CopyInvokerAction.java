/*
 * A Swing action that, when fired, makes the given service the application's selected one by its
 * id.
 */
package com.ralvano;

import com.ralvano.schema.component.SlpService;
import com.ralvano.outputview.RunDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class CopyInvokerAction extends AbstractAction 
{
	private SlpService service = null;
	
	/**
	 * Constructor
	 * 
	 * @param label String
	 * @param service SlpService
	 */
	public CopyInvokerAction(String label, SlpService service) 
	{
		super(label);
		this.service = service;
		// The run state is checked once here, so an action built while a run is active starts
		// disabled.
		setEnabled(!RunDialog.isRunActive());
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		Slurp.instance.setSelectedId(service.getId());
	}
	
}
