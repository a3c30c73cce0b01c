/*
 * Toolbar button that stops the server when it is Up and starts it when it is Down; clicks during
 * either transitional state do nothing.
 */
package com.ralvano.runtime.server;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.MarginButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class ServerToggleAction extends MarginButton
{
	private JettyServerController controller;
	
	
	ServerToggleAction(JettyServerController controller, Icon icon, 
		String tooltip)
	{
		super(icon, tooltip);
		this.controller = controller;
	}
	
	
	@Override
	protected final void onAction(ActionEvent e)
	{
		if (controller.isUp())
		{
			controller.stop();
		}
		else if (controller.isDown())
		{
			// A non-null result from the configuration integrity check cancels the start.
			if ((Slurp.getInstance().getConfig().
				checkIntegrity(Boolean.TRUE, null, false)) != null)
				return;
			
			controller.start();
		}
	}
}
