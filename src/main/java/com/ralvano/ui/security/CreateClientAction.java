/*
 * Opens the OAuth2 client dialog in create mode, passing null for the client, and appends the new
 * client as a table row if the dialog saves. The row's values follow the getClientColumns order:
 * id, client id, redirect URI, expiry and description.
 */
package com.ralvano.ui.security;

import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class CreateClientAction extends DialogCloseButton {
	private ClientRegistrationPanel panel;
	CreateClientAction(ClientRegistrationPanel panel,JDialog dialog,String label,String icon) {
		super(dialog,label,null);
		this.panel=panel;
	}
	@Override
	public final void onAction(ActionEvent evt) {
		OAuth2ClientDialog clientDialog=new OAuth2ClientDialog(panel.dialog,null);
		// Only a saved dialog adds a row; the model cast holds because JTable's vector constructor
		// builds a DefaultTableModel.
		if (clientDialog.save()) {
			// Now update the table with the new client...
			OAuth2Client newClient=clientDialog.getClient();
			((DefaultTableModel)panel.dialog.clientTable.getModel()).addRow(
					new Object[]{newClient.getId(),newClient.getClientId(),newClient.getRedirectUri(),newClient.getExpires(),newClient.getDescription()}
			);
			panel.dialog.clientTable.repaint();
		}
	}
}
