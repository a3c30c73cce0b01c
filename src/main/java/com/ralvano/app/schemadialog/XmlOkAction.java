/*
 * Ok button of the XML dialog: shouldRun asks RunDialog.confirmAbort first and returns the
 * dialog's apply() result only when that confirms, so a declined confirmation or a failed apply
 * both give false.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.outputview.RunDialog;

final class XmlOkAction extends RunButton {

	private XmlOperationDialog dialog;

	XmlOkAction(XmlOperationDialog dialog,DialogPanel panel,String label,String help) {
		super(panel,label,null);
		this.dialog = dialog;
	}
	
	@Override
	protected final boolean shouldRun() {
		if (RunDialog.confirmAbort()) {
			return this.dialog.apply();
		} else
			return false;
	}	

}
