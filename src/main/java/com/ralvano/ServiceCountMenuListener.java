/*
 * Refreshes the service menu each time it opens. It syncs the palette selection, enables items by
 * whether a service is selected, and writes live counts into the list, save-changed and
 * close-unchanged items. Finally it refocuses the current editor.
 */
package com.ralvano;

import com.ralvano.designer.editor.IntPair;

import javax.swing.JMenu;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class ServiceCountMenuListener implements MenuListener
{

	/**
	 * Constructor
	 */
	ServiceCountMenuListener() 
	{
	}
	
	/**
	 * onEvent - Menu has become active
	 * @param evt MenuEvent
	 */
	@Override
	public final void menuSelected(MenuEvent evt) {
		Slurp.instance.getWorkspace().selectInPalette(Slurp.instance.getSelectedService());
		JMenu menu = (JMenu)evt.getSource();
		boolean serviceSelected = Slurp.instance.getSelectedService() != null;
		
		// Items 0 to 3 need a selected service, item 4 is always enabled and item 5 is untouched.
		// These indices therefore depend on the menu's fixed item order.
		menu.getItem(0).setEnabled(serviceSelected);
		menu.getItem(1).setEnabled(serviceSelected);
		menu.getItem(2).setEnabled(serviceSelected);
		menu.getItem(3).setEnabled(serviceSelected);
		menu.getItem(4).setEnabled(true);
		int serviceCount = Slurp.instance.getConfig().getServices().size();
		menu.getItem(6).setEnabled(serviceCount > 0);
		// For example, with 12 services the item reads List/Delete Services (12) and is enabled;
		// with 0 services it is disabled.
		menu.getItem(6).setText("List/Delete Services (" + serviceCount + ")");
		// first is the number of changed services to save and second the number of unchanged ones
		// to close; each enables its item only when above zero.
		IntPair changedCountPair = Slurp.instance.getWorkspace().getServiceCounts();
		menu.getItem(7).setEnabled(changedCountPair.first > 0);
		menu.getItem(7).setText("Save Changed Services (" + changedCountPair.first + ")");
		menu.getItem(8).setEnabled(changedCountPair.second > 0);
		menu.getItem(8).setText("Close Unchanged Services (" + changedCountPair.second + ")");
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
