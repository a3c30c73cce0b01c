/*
 * OK button for NameDialog that shows a message and keeps the dialog open while the typed name is
 * empty or fails SlurpUtils.isKey.
 */
package com.ralvano.support;

import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class NameDialogOkAction extends DialogCloseButton {
	private NameDialog nameDialog;

	NameDialogOkAction(NameDialog nameDialog, JDialog dialog, String title, String tip) {
		super(dialog, title, null);
		this.nameDialog = nameDialog;
	}
	
	@Override
	protected final boolean shouldClose() {
		String newName = nameDialog.nameField.getText();
		// The empty check comes first, so a blank name gets its own message.
		if (newName.length() == 0) {
			SlurpUtils.showWrappedMessage("Name is required");
			return false;
		} else if (!SlurpUtils.isKey(newName)) {
			SlurpUtils.showWrappedMessage("Invalid service name (it can only contain letters, digits, hyphens and underscores)");
			return false;
		}
		return true;
	}
}
