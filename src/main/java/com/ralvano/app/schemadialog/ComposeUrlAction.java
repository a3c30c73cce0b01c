/*
 * Button beside the URL field that opens DbUrlDialog seeded with the current URL and, unless the
 * dialog is cancelled, copies the chosen URL and driver class into userField and serverField and
 * then into the owner's connection info.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.a.l.button.MarginButton;

import java.awt.event.ActionEvent;

final class ComposeUrlAction extends MarginButton {

	private ConnectionPanel panel;
	ComposeUrlAction(ConnectionPanel paramJDBCConnectionPanel, String paramString1,
			String paramString2) {
		super(paramString1, null);
		this.panel = paramJDBCConnectionPanel;
	} //<init>()

	@Override
	protected final void onAction(ActionEvent paramActionEvent) {
		// Clears any earlier status message before the dialog opens.
		this.panel.owner.nameLabel.setText(" ");
		DbUrlDialog aDbUrlDialog = new DbUrlDialog(this.panel.owner.dbConnInfo.getUrl());
		if (!aDbUrlDialog.wasCancelled()) {
			this.panel.owner.userField.setText(aDbUrlDialog.getUrl());
			this.panel.owner.serverField.setText(aDbUrlDialog.getDriverClass());
			// The connection info is read back from the fields just set, so fields and info hold
			// the same strings.
			this.panel.owner.dbConnInfo.setUrl(this.panel.owner.userField.getText());
			this.panel.owner.dbConnInfo.setDriverClass(this.panel.owner.serverField.getText());
		}
	} //onAction()

} //class ComposeUrlAction
