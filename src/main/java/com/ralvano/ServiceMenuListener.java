package com.ralvano;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class ServiceMenuListener implements MenuListener
{

	/**
	 * Constructor
	 */
	ServiceMenuListener() 
	{
	}
	
	/**
	 * onEvent - Menu has become active
	 * @param evt MenuEvent
	 */
	@Override
	public final void menuSelected(MenuEvent evt) 
	{
		// Before the menu shows, the workspace selection is synced to the selected service, then
		// focus returns to the current editor.
		Slurp.instance.getWorkspace().selectInPalette(Slurp.instance.getSelectedService());
		Slurp.getInstance().focusCurrentEditor();
	}
	
	
	/**
	 * onEvent - Menu has been de-activated
	 * @param evt MenuEvent
	 */
	@Override
	public final void menuDeselected(MenuEvent evt) {}
	
	/**
	 * onEvent - Menu has been cancelled
	 * @param evt MenuEvent
	 */
	@Override
	public final void menuCanceled(MenuEvent evt) {}
	
}
