/*
 * The revert button of the edit log dialog. It reverts the configuration to the history entry at
 * the selected row, shows a wait cursor while doing so, and always closes the dialog.
 */
package com.ralvano.importer;

import com.ralvano.support.ConfigHistory;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.Cursor;

import javax.swing.JDialog;

final class RevertButton extends DialogCloseButton {
	private EditLogDialog owner;

	RevertButton(EditLogDialog dialog2, JDialog dialog, String text, String toolTip) {
		super(dialog, text, null);
		owner = dialog2;
	}

	@Override
	protected final boolean shouldClose() {
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// The table row is used directly as the history index, matching the order in which
		// EditLogDialog built the rows.
		ConfigHistory.revertTo(owner.selectedRow);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return true;
	}
}
