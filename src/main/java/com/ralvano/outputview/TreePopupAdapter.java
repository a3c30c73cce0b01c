package com.ralvano.outputview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TreePopupAdapter extends MouseAdapter {
	private RunDialog owner;
	
	TreePopupAdapter(RunDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Swing reports the popup trigger on press on some platforms and on release on others, so both
	 * handlers check it.
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			owner.showNodePopup(e);
		}
	}
	
	@Override
	public final void mouseReleased(MouseEvent e) {
		// A release that is not a popup trigger shows the clicked node's value for editing.
		if (e.isPopupTrigger()) {
			owner.showNodePopup(e);
		} else {
			owner.showNodeValue(e);
		}
	}
}
