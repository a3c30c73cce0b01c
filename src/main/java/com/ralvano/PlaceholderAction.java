package com.ralvano;

import com.ralvano.a.l.button.MarginButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class PlaceholderAction extends MarginButton
{

	/**
	 * Constructor
	 * @param slurp Slurp
	 * @param icon Icon
	 * @param tip String
	 */
	PlaceholderAction(Slurp slurp, Icon icon, String tip) 
	{
		super(icon,tip);
	}
	
	/**
	 * protected void onAction(ActionEvent evt)
	 * @param evt ActionEvent
	 */
	@Override
	protected final void onAction(ActionEvent evt) {
	}
	
	
	
}
