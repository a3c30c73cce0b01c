/*
 * Ok button for DirectionDialog that lets the dialog close only when RunDialog.confirmAbort()
 * returns true.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.outputview.RunDialog;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class DirectionOkAction extends DialogCloseButton {
	DirectionOkAction(DirectionDialog owner, JDialog ownerDialog, String text, String recordTypeName) {
		super(ownerDialog, text, null);
	}

	@Override
	protected final boolean shouldClose() {
		if (!RunDialog.confirmAbort()) {
			return false;
		}
		return true;
	}
}
