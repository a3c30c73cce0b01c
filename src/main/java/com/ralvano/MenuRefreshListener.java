/*
 * Menu listener that, each time its menu is selected, highlights the currently selected service in
 * the workspace palette; cancelling or deselecting the menu does nothing.
 */
package com.ralvano;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

final class MenuRefreshListener implements javax.swing.event.MenuListener {
	MenuRefreshListener() {
	}

	MenuRefreshListener(byte unused) {
		this();
	}
	
	public final void menuSelected(final javax.swing.event.MenuEvent e) {
		Slurp.instance.getWorkspace().selectInPalette(Slurp.instance.getSelectedService());
	}
	public final void menuCanceled(final javax.swing.event.MenuEvent e) {}
	public final void menuDeselected(final javax.swing.event.MenuEvent e) {}
}
