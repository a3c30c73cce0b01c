package com.ralvano;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class ServiceListMenuListener implements MenuListener
{

	/**
	 * Constructor
	 */
	ServiceListMenuListener() 
	{
	}
	
	/**
	 * onEvent - Menu has become active
	 * @param evt MenuEvent
	 */
	@Override
	public final void menuSelected(MenuEvent evt) {
		// Only syncs the workspace selection to the selected service; unlike the service menu,
		// editor focus is left alone.
		Slurp.instance.getWorkspace().selectInPalette(Slurp.instance.getSelectedService());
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
