package com.ralvano;

import com.ralvano.runtime.server.JettyServerController;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class ServerMenuListener implements MenuListener
{

	/**
	 * Constructor
	 */
	ServerMenuListener() 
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
		JettyServerController server = Slurp.instance.getServer();
		// Item 1 is enabled only while the server is down and item 2 only while it is up; menu
		// order must keep these positions.
		menu.getItem(1).setEnabled(server.isDown());
		menu.getItem(2).setEnabled(server.isUp());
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
		// Both items are re-enabled when the menu closes.
		menu.getItem(1).setEnabled(true);
		menu.getItem(2).setEnabled(true);
	}
	
}
