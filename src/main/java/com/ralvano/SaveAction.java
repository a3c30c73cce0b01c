/*
 * Saves the whole configuration on demand, passing null as the first argument and Manual save as
 * the note to its save method.
 */
package com.ralvano;

import com.ralvano.schema.config.SlpConfig;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SaveAction extends AbstractAction 
{

	/**
	 * Constructor
	 * 
	 */
	public SaveAction() 
	{
		super("Save");
	}
	
	/**
	 * onEvent - Action has fired
	 * 
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		SlpConfig config = Slurp.instance.getConfig();
		config.save(null,"Manual save");
	}
	
}
