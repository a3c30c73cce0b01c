/*
 * Runs a manual consistency check of the current configuration, reports the result and then
 * refreshes the service display whatever the outcome.
 */
package com.ralvano;

import com.ralvano.schema.config.SlpConfig;
import com.ralvano.support.SlurpUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CheckConfigAction extends AbstractAction 
{

	/**
	 * Constructor
	 */
	public CheckConfigAction() 
	{
		super("Check");
	}
	
	/**
	 * onEvent - Action has fired
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		SlpConfig config = Slurp.instance.getConfig();
		// A non-null result means the integrity check found a problem, so this method shows
		// nothing further and only the refresh below runs.
		String warningMessage = config.checkIntegrity(Boolean.TRUE,null,false);
		if (warningMessage == null)
		{
			warningMessage = config.getMissingServiceMessage(false);
			if (warningMessage != null)
				SlurpUtils.showLater(warningMessage);
			// This is still null only when both checks passed, so the two-second success message
			// appears just in that case.
			if (warningMessage == null)
				SlurpUtils.showTimedMessage("Success", "No inconsistencies", 2000);
		}
		Slurp.instance.refreshService();
	}
	
}
