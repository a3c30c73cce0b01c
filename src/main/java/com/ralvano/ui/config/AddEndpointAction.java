/*
 * Opens a modal EndpointDialog with no preset service and, if the user confirms, appends a row for
 * the service that dialog resolved to the endpoint table.
 */
package com.ralvano.ui.config;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.component.SlpService;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class AddEndpointAction extends DialogCloseButton
{
	private EndpointPanel endpointPanel;
	
	AddEndpointAction(EndpointPanel endpointPanel, JDialog configDialog, String label, String resourcePath)
	{
		super(configDialog, label, null);
		this.endpointPanel = endpointPanel;
	}
	
	@Override
	public final void onAction(ActionEvent evt)
	{
		// The dialog constructor returns only once the modal dialog is hidden, so its result can
		// be read right away.
		EndpointDialog eDialog = new EndpointDialog(endpointPanel.serverDialog, 
			endpointPanel.serverDialog.config, null);
		if (eDialog.isConfirmed())
		{
			// Values follow the column order built in EndpointPanel, with the hidden id first.
			SlpService svc = eDialog.getService();
			((DefaultTableModel)endpointPanel.serverDialog.endpointTable.getModel()).addRow(new Object[] {
				svc.getId(),
				svc.getQualifiedName(),
				svc.isEndpointsEnabled(),
				svc.getAuthTypeValue(),
				svc.getWebEndPoint(),
				svc.getRestPath()
			});
			endpointPanel.serverDialog.endpointTable.repaint();
		}
	}
}
