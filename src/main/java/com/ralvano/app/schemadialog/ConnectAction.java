/*
 * Connect button of the connection step: it tests the owner's connection info, loads schema names
 * on the first success, then opens the query or procedure panel. All state sits on the shared
 * DbOperationPanel owner, where a null schemaNames means the list is not loaded yet, so one press
 * either loads the list or reads the user's choice from the combo.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.support.JdbcHelper;
import com.ralvano.support.SlurpUtils;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.a.l.button.RunButton;

import java.awt.event.ActionEvent;

final class ConnectAction extends RunButton {

	private ConnectionPanel panel;
	ConnectAction(ConnectionPanel paramJDBCConnectionPanel, DialogPanel paramDialogPanel,
			String paramString1, String paramString2) {
		super(paramDialogPanel, paramString1, null);
		this.panel = paramJDBCConnectionPanel;
	} //<init>()

	@Override
	public final void onAction(ActionEvent paramActionEvent) {
		this.panel.owner.nameLabel.setText(" ");
		// A failed test clears the list and selection, so the next successful test reloads them.
		if (!JdbcHelper.testConnection(this.panel.owner, this.panel.owner.dbConnInfo, null)) {
			this.panel.owner.nameLabel.setText("Failed to connect");
			this.panel.owner.schemaNames = null;
			this.panel.owner.schemaCombo.removeAllItems();
			this.panel.owner.schemaLabel.setEnabled(false);
			this.panel.owner.schemaCombo.setEnabled(false);
			this.panel.owner.schemaName = null;
			return;
		} //if
		if (this.panel.owner.schemaNames == null) {
			// The owner listens to the combo and is detached while items change, because adding to
			// an empty JComboBox selects the item and fires an event.
			this.panel.owner.schemaCombo.removeActionListener(this.panel.owner);
			this.panel.owner.schemaCombo.removeAllItems();
			this.panel.owner.schemaNames = this.panel.owner.listSchemas();
			for (String aString : this.panel.owner.schemaNames)
				this.panel.owner.schemaCombo.addItem(aString);
			this.panel.owner.schemaCombo.addActionListener(this.panel.owner);
			// Example: three names that include the saved schemaName reselect it and connect;
			// without a match the user picks one and presses again, which reaches the else branch.
			// One name is taken directly, and none leaves schemaName null.
			if (this.panel.owner.schemaNames.size() > 1) {
				if ((this.panel.owner.schemaName != null) &&
				   this.panel.owner.schemaNames.contains(this.panel.owner.schemaName)) {
					this.panel.owner.schemaCombo.setSelectedItem(this.panel.owner.schemaName);
					this.panel.owner.schemaCombo.setEnabled(true);
				} else {
					this.panel.owner.schemaName = null;
					this.panel.owner.schemaLabel.setEnabled(true);
					this.panel.owner.schemaCombo.setEnabled(true);
					this.panel.owner.schemaCombo.setSelectedIndex(-1);
					return;
				} //if
			} else
				this.panel.owner.schemaName = (this.panel.owner.schemaNames.size() == 1 ?
						this.panel.owner.schemaNames.get(0) : null);
		} else {
			this.panel.owner.schemaName = (String)this.panel.owner.schemaCombo.getSelectedItem();
			if (this.panel.owner.schemaName == null) {
				// Returning keeps the user on this panel until a schema is chosen.
				SlurpUtils.showWrappedMessage("Please select a schema");
				return;
			}
		}
		finishConnect();
	} //onAction()

	private void finishConnect() {
		setVisible(false);
		// A stored procedure signature on the operation sends the user to the procedure panel
		// instead of the query panel.
		if (this.panel.owner.operation.getStoredProcSignature() == null)
			DbOperationPanel.showQueryPanel(this.panel.owner);
		else
			DbOperationPanel.showProcedurePanel(this.panel.owner);
	} //finishConnect()

} //class ConnectAction
