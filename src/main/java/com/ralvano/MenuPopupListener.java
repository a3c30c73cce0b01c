/*
 * Action listener that shows a popup menu of history entries at the position of the mouse event
 * captured when the listener was built.
 */
package com.ralvano;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

final class MenuPopupListener implements java.awt.event.ActionListener {
	private MouseEvent triggerEvent;
	private boolean selectedOnly;
	private Slurp slurp;	

	public MenuPopupListener(final Slurp slurp, final boolean selectedOnly, final MouseEvent triggerEvent) {
		this.slurp=slurp;
		this.selectedOnly=selectedOnly;
		this.triggerEvent=triggerEvent;
	}
	
	public final void actionPerformed(final java.awt.event.ActionEvent e) {
		// The busy flag is read and reset under its own lock. Only a call that finds it true goes
		// on, and it sets the flag false, so a second call waiting on the lock sees false and does
		// nothing. selectedOnly picks the undo entries; otherwise the redo entries are used.
		synchronized (slurp.busy) {
			boolean wasNotBusy=slurp.busy.get();
			if (wasNotBusy) slurp.busy.set(false);
		
			if (wasNotBusy) {
				List entries=selectedOnly?Slurp.instance.history.getUndoEntries():Slurp.instance.history.getRedoEntries();
				// An empty entry list shows no menu at all.
				if (entries.size()>0) {
					ServicePopupMenu menu=new ServicePopupMenu(slurp, entries);
					menu.show(triggerEvent.getComponent(), triggerEvent.getX(), triggerEvent.getY());
				}
			}
		}
	}
}
