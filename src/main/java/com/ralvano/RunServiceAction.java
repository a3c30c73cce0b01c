/*
 * Starts a run. If a service was given, it is shown first. Integrity is checked only when the
 * configuration is not already good, and the run dialog opens and the editor is refocused only
 * when no warning results. The action is disabled while a run is active.
 */
package com.ralvano;

import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.outputview.RunDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RunServiceAction extends AbstractAction 
{
	private SlpService service = null;
	
	/**
	 * Constructor
	 * 
	 * @param label String
	 * @param service SlpService
	 */
	public RunServiceAction(String label, SlpService service) 
	{
		super(label);
		this.service = service;
		setEnabled(!RunDialog.isRunActive());
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		if (service != null)
			Slurp.instance.showService(service, true);
		SlpConfig config = Slurp.instance.getConfig();
		String warning = null;
		// A configuration that already reports good skips the check, which leaves warning null so
		// the run dialog opens.
		if (!(config.isGood()))
		{
			warning = config.checkIntegrity(Boolean.TRUE, null, false);
		}
		if (warning == null)
		{
			new RunDialog(Slurp.instance);
			Slurp.instance.focusCurrentEditor();
		}
	}
	
}
