package com.ralvano.outputview;

import com.ralvano.runtime.service.ServiceRunner;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The debugger's Service Stack menu: the service run shown last, then each service run that
 * invoked it, up to the run the dialog started. An item shows that run's service.
 */
final class RuntimeInstanceMenuListener implements MenuListener {
	private RunDialog owner;
	
	RuntimeInstanceMenuListener(RunDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void menuSelected(MenuEvent e) {
		JMenu menu;
		final RunWorker runner;
		
		(menu = (JMenu) e.getSource()).removeAll();
		
		if ((runner = owner.runner) != null) {
			for (ServiceRunner r = runner.getCurrentRun(); r != null; r = r.getGrandParentRunner()) {
				final ServiceRunner sr = r;
				JMenuItem item;
				
				item = new JMenuItem(sr.getService().getName());
				item.addActionListener(ae -> runner.startRun(sr));
				menu.add(item);
			}
		}
		
		if (menu.getItemCount() == 0) {
			menu.add(new JMenuItem("No service runs")).setEnabled(false);
		}
	}
	
	@Override
	public final void menuDeselected(MenuEvent e) {
	}
	
	@Override
	public final void menuCanceled(MenuEvent e) {
	}
}
