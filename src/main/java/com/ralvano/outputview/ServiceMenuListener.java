/*
 * Rebuilds the Breakpoints menu from scratch every time it opens, so breakpoints set since the
 * last opening show up. It walks every component of every service in the current config. Choosing
 * an item shows that service and then has the owning RunDialog refresh its Run to breakpoint item.
 */
package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpService;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The debugger's Breakpoints menu: one item per component with a breakpoint, in any service. An
 * item shows the component's service.
 */
final class ServiceMenuListener implements MenuListener {
	private RunDialog owner;
	
	ServiceMenuListener(RunDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void menuSelected(MenuEvent e) {
		JMenu menu;
		
		(menu = (JMenu) e.getSource()).removeAll();
		
		// The service is captured by each item's listener, so every item shows the service its
		// component came from.
		for (final SlpService s : Slurp.getInstance().getConfig().getServices()) {
			for (SlpComponent c : s.getComponents()) {
				if (c.isBreakpoint()) {
					JMenuItem item;
					
					item = new JMenuItem(c.fullComponentName(s));
					item.addActionListener(ae -> {
						Slurp.getInstance().showService(s, true);
						owner.refreshRunToBreakpointItem();
					});
					menu.add(item);
				}
			}
		}
		
		// No items here means no component anywhere has a breakpoint, so a single disabled
		// placeholder is shown instead of an empty menu.
		if (menu.getItemCount() == 0) {
			menu.add(new JMenuItem("No breakpoints")).setEnabled(false);
		}
	}
	
	@Override
	public final void menuDeselected(MenuEvent e) {
	}
	
	@Override
	public final void menuCanceled(MenuEvent e) {
	}
}
