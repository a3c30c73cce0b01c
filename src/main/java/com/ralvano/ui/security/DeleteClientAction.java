/*
 * Removes the selected client registration from both the dialog's working config and the table.
 * The client's id is read from the selected row's model column 0, the Id column hidden from view.
 * The button is enabled only while a row is selected.
 */
package com.ralvano.ui.security;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class DeleteClientAction extends DialogCloseButton {
	private ClientRegistrationPanel panel;
	DeleteClientAction(ClientRegistrationPanel panel,JDialog dialog,String label,String icon) {
		super(dialog,label,null);
		this.panel=panel;
	}
	@Override
	public final void onAction(ActionEvent evt) {
		// Remove the client from the config
		long clientId=(Long)panel.dialog.clientTable.getModel().getValueAt(panel.dialog.clientTable.getSelectedRow(),0);
		boolean found=false;
		// Removing through the iterator avoids a ConcurrentModificationException, and the break
		// stops at the first client with that id.
		for (Iterator<OAuth2Client> iterator=panel.dialog.config.getOAuth2Clients().iterator(); iterator.hasNext(); )
			if (iterator.next().getId()==clientId) {
				iterator.remove();
				found=true;
				break;
			}
		// A table row with no matching config entry is reported through SlurpUtils.fatal.
		if (!found)
			SlurpUtils.fatal("Client id not found: "+clientId);
		((DefaultTableModel)panel.dialog.clientTable.getModel()).removeRow(panel.dialog.clientTable.getSelectedRow());
		panel.dialog.clientTable.repaint();		
	}
}
