/*
 * Handles mouse input on the service tab strip: a popup trigger on press or release opens the
 * service context menu at the pointer, and an ordinary single press moves back or forward with the
 * extra mouse buttons or shows the selected tab's service.
 */
package com.ralvano.designer.editor;

import com.ralvano.Slurp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TabMouseListener extends MouseAdapter {
	private ServiceTabPane tabPane;
	private final Slurp slurp;

	TabMouseListener(final ServiceTabPane tabPane, final Slurp slurp) {
		this.tabPane = tabPane;
		this.slurp = slurp;
	}

	@Override
	public final void mousePressed(final MouseEvent event) {
		// Only single presses are handled, so the second press of a double click does nothing,
		// even when it is a popup trigger.
		if (event.getClickCount() == 1) {
			if (event.isPopupTrigger()) {
				ServiceContextMenu menu = new ServiceContextMenu(tabPane);
				menu.show(event.getComponent(), event.getX(), event.getY());
			} else {
				int index;
				ServiceDesktop desk;

				if (event.getButton() == 4) { // Mouse button 4 (back)
					slurp.selectPreviousService(false);
				} else if (event.getButton() == 5) { // Mouse button 5 (forward)
					slurp.selectNextService();
				} else if ((index = tabPane.tabs.getSelectedIndex()) >= 0) {
					desk = (ServiceDesktop) tabPane.tabs.getComponentAt(index);
					Slurp.getInstance().showService(desk.editor.getService(), true);
				}
			}
		}
	}

	@Override
	public final void mouseReleased(final MouseEvent event) {
		// Release is checked too, since platforms differ in which event is the popup trigger.
		if (event.isPopupTrigger()) {
			ServiceContextMenu menu = new ServiceContextMenu(tabPane);
			menu.show(event.getComponent(), event.getX(), event.getY());
		}
	}
}
