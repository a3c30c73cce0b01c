/*
 * Keeps TextParseDialog's capture row and regexp hint in step with the parse mode. It is
 * registered on the RegExp radio button: selecting RegExp shows the hint and hides the capture
 * row, and deselecting it does the reverse.
 */
package com.ralvano.app.schemadialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * For selection between regexp and template pattern
 * 
 *
 */
final class RegExpToggleListener implements ItemListener {
	private TextParseDialog dialog;

	RegExpToggleListener(TextParseDialog dialog) {
		this.dialog=dialog;
	}

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public final void itemStateChanged(ItemEvent e) {
		if (e.getStateChange()==ItemEvent.SELECTED) {
			dialog.captureRow.setVisible(false);
			dialog.hintLabel.setVisible(true);
		} else if (e.getStateChange()==ItemEvent.DESELECTED) {
			dialog.captureRow.setVisible(true);
			dialog.hintLabel.setVisible(false);
		}
	}
	
}
