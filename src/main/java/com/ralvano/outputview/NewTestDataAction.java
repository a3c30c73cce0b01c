package com.ralvano.outputview;

import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

/**
 * Retrieves stored test data into the input tree. The dialog is modal and its Ok loads the data.
 */
final class NewTestDataAction extends ActionButton {
	private RunDialog owner;
	
	NewTestDataAction(RunDialog owner, String label) {
		super(label, null);
		this.owner = owner;
	}
	
	@Override
	protected final void onAction(ActionEvent e) {
		new RetrieveDataDialog(owner);
	}
}
