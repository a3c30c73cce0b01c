/*
 * A button that, once RunDialog.confirmAbort agrees, runs CsvOperationDialog.apply and returns its
 * result; declining returns false without applying anything.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.outputview.RunDialog;

final class ValidateAction extends RunButton {
	private CsvOperationDialog dialog;

	ValidateAction(CsvOperationDialog d, DialogPanel b, String s, String s1) {
		super(b, s, null);
		dialog = d;
	}
	
	@Override
	protected final boolean shouldRun() {
		if(!RunDialog.confirmAbort()) 
			return false;
		return dialog.apply();  
	}
}
