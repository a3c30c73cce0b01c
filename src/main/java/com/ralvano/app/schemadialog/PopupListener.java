/*
 * Opens a ProcedurePopupMenu for the owner panel at the mouse position whenever a press or release
 * is the platform's popup trigger.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class PopupListener extends MouseAdapter {

	private DbOperationPanel owner;

	public PopupListener(DbOperationPanel paramDbCallPanel) {
		this.owner = paramDbCallPanel;
	} //<init>()

	@Override
	public final void mousePressed(MouseEvent paramMouseEvent) {
		// Both press and release are checked because platforms differ on which one is the popup
		// trigger.
		if (paramMouseEvent.isPopupTrigger())
			showPopup(paramMouseEvent);
	}

	@Override
	public final void mouseReleased(MouseEvent paramMouseEvent) {
		if (paramMouseEvent.isPopupTrigger())
			showPopup(paramMouseEvent);
	}

	private void showPopup(MouseEvent paramMouseEvent) {
		DbOperationPanel aDbCallPanel = this.owner;
		Slurp.getInstance().toGridPoint(
				paramMouseEvent.getX(), paramMouseEvent.getY());
		// A new menu bound to the owner is built for every popup.
		ProcedurePopupMenu aProcedurePopupMenu = new ProcedurePopupMenu(aDbCallPanel);
		aProcedurePopupMenu.show(paramMouseEvent.getComponent(),
				paramMouseEvent.getX(), paramMouseEvent.getY());
	} //showPopup()

} //class PopupListener
