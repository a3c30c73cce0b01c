/*
 * Exports the currently displayed component as a WAR deployment through WarExporter.
 */
package com.ralvano;

import com.ralvano.ui.deploy.WarExporter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CreateDeploymentAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public CreateDeploymentAction() 
	{
		super("Create Deployment");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		new WarExporter().deployWar(Slurp.instance.getDisplayComponent());
	}
	
}
