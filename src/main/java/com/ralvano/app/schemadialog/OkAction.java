/*
 * Ok button of TextParseDialog. After RunDialog.confirmAbort agrees, it applies the dialog's
 * settings to the parse operation and has the design canvas place that operation again.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.outputview.RunDialog;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;

/**
 * Ok button that applies the text parse configuration
 * 
 *
 */
final class OkAction extends RunButton {

	private TextParseDialog dialog;

	OkAction(TextParseDialog dialog, DialogPanel parent, String capt, String tt) {
		super(parent, capt, null);
		this.dialog = dialog;
	}

	@Override
	public final boolean shouldRun() {
		if (!RunDialog.confirmAbort ()) {
			return false;
		}
		// Returns true only when applyConfiguration succeeded. An invalid regular expression
		// yields false.
		if (dialog.applyConfiguration()) {
			dialog.callback.placeComponent(dialog.parseOperation, dialog.saved);
			return true;
		} else {
			return false;
		}
	}

}
