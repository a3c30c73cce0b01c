/*
 * Edits the selected client registration in the OAuth2 client dialog and, if the dialog saves,
 * refreshes that table row from the client object. The client is found in the working config by
 * the id in the selected row's model column 0. It is the same object handed to the dialog, so its
 * values are read back after saving.
 */
package com.ralvano.ui.security;

import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

final class UpdateClientAction extends DialogCloseButton {
	private ClientRegistrationPanel panel;
	UpdateClientAction(ClientRegistrationPanel panel,JDialog dialog,String label,String icon) {
		super(dialog,label,null);
		this.panel=panel;
	}
	@Override
	public final void onAction(ActionEvent evt) {
		// The button is enabled only while a row is selected, so the selected row here is never
		// -1.
		long clientId=(Long)panel.dialog.clientTable.getModel().getValueAt(panel.dialog.clientTable.getSelectedRow(),0);
		OAuth2Client client=panel.dialog.config.findOAuth2ClientById(clientId);
		OAuth2ClientDialog clientDialog=new OAuth2ClientDialog(panel.dialog,client);
		if (clientDialog.save()) {
			// Now update the table with the modified client...
			int modelRow=panel.dialog.clientTable.getSelectedRow();
			// Columns 1 to 4 are model indices matching getClientColumns; the Id in column 0 stays
			// as it is.
			panel.dialog.clientTable.getModel().setValueAt(client.getClientId(),modelRow,1);
			panel.dialog.clientTable.getModel().setValueAt(client.getRedirectUri(),modelRow,2);
			panel.dialog.clientTable.getModel().setValueAt(client.getExpires(),modelRow,3);
			panel.dialog.clientTable.getModel().setValueAt(client.getDescription(),modelRow,4);
			panel.dialog.clientTable.repaint();
		}
	}
}
