package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.schema.component.SlpService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The debugger's Stoppages menu: one submenu per service run with stopped components. Show makes
 * that run the one shown for its service; Run to breakpoint lets its stopped components go on.
 */
final class RunServicesMenuListener implements MenuListener {
	private RunDialog owner;
	
	RunServicesMenuListener(RunDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void menuSelected(MenuEvent e) {
		JMenu menu;
		final RunWorker runner;
		
		(menu = (JMenu) e.getSource()).removeAll();
		
		if ((runner = owner.runner) != null) {
			List<ComponentRunner> runs;
			
			// The worker holds only the paused runs, so these are the stopped components.
			runs = new ArrayList<ComponentRunner>();
			
			for (SlpService s : Slurp.getInstance().getConfig().getServices()) {
				runs.addAll(runner.runsOfService(s));
			}
			
			for (final ServiceRunner sr : RunWorker.distinctRunners(runs)) {
				JMenu runMenu;
				JMenuItem item;
				
				runMenu = new JMenu(sr.getService().getName() + " (" + RunWorker.countRunsOf(runs, sr) + " stopped)");
				item = new JMenuItem("Show");
				item.addActionListener(ae -> runner.startRun(sr));
				runMenu.add(item);
				item = new JMenuItem("Run to breakpoint");
				item.addActionListener(ae -> {
					owner.state = DebugState.RunToBreakpoint;
					runner.releaseRunsOf(sr);
				});
				runMenu.add(item);
				menu.add(runMenu);
			}
		}
		
		if (menu.getItemCount() == 0) {
			menu.add(new JMenuItem("No stopped components")).setEnabled(false);
		}
	}
	
	@Override
	public final void menuDeselected(MenuEvent e) {
	}
	
	@Override
	public final void menuCanceled(MenuEvent e) {
	}
}
