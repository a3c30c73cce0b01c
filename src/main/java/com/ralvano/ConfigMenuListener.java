package com.ralvano;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class ConfigMenuListener implements MenuListener
{
	/**
	 * Constructor
	 */
	ConfigMenuListener() 
	{
	}
	
	/**
	 * onEvent - Menu has become active
	 * @param evt MenuEvent
	 */
	@Override
	public final void menuSelected(MenuEvent evt) 
	{
		Slurp.instance.getWorkspace().selectInPalette(Slurp.instance.getSelectedService());
		JMenu menu = (JMenu)evt.getSource();
		// Item 0 is enabled only when the config has changes.
		menu.getItem(0).setEnabled(Slurp.instance.getConfig().isChanged());
		Slurp.getInstance().focusCurrentEditor();
	}
	
	/**
	 * onEvent - Menu has been cancelled
	 * @param evt MenuEvent
	 */
	@Override
	public final void menuCanceled(MenuEvent evt) {}
	
	/**
	 * onEvent - Menu has been de-activated
	 * @param evt MenuEvent
	 */
	@Override
	public final void menuDeselected(MenuEvent evt) 
	{
		JMenu menu = (JMenu)evt.getSource();
		// Closing re-enables items 0 and 1, though opening only changes item 0.
		menu.getItem(0).setEnabled(true);
		menu.getItem(1).setEnabled(true);
	}
	
}
