/*
 * Opens the translator list dialog only after RunDialog.confirmAbort returns true, so a refusal
 * leaves everything unchanged.
 */
package com.ralvano;

import com.ralvano.outputview.RunDialog;
import com.ralvano.translator.ui.TranslatorListDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TranslatorsAction extends AbstractAction 
{

	/**
	 * Constructor
	 */
	public TranslatorsAction() 
	{
		super("Translators");
	}
	
	/**
	 * onEvent - Action has fired
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) 
	{
		if (RunDialog.confirmAbort()) new TranslatorListDialog(Slurp.instance);
	}
	
}
