/*
 * Opens the endpoint dialog for the single selected service and, if the user confirms, copies the
 * service's new values into that row of the table.
 */
package com.ralvano.ui.config;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.component.SlpService;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

final class UpdateEndpointAction extends DialogCloseButton
{
	private EndpointPanel endpointPanel;
	
	UpdateEndpointAction(EndpointPanel endpointPanel, JDialog configDialog, String label, String resourcePath)
	{
		super(configDialog, label, null);
		this.endpointPanel = endpointPanel;
	}
	
	@Override
	public final void onAction(ActionEvent evt)
	{
		// Relies on exactly one row being selected, which holds because EndpointTable enables
		// Update only then; the id comes from the hidden model column 0.
		Long serviceId = (Long)endpointPanel.serverDialog.endpointTable.getModel().getValueAt(endpointPanel.serverDialog.endpointTable.getSelectedRow(), 0);
		SlpService service = endpointPanel.serverDialog.config.findServiceById(serviceId.longValue());
		
		EndpointDialog eDialog = new EndpointDialog(endpointPanel.serverDialog, 
			endpointPanel.serverDialog.config, service);
		if (eDialog.isConfirmed())
		{
			// update display with new values
			int row = endpointPanel.serverDialog.endpointTable.getSelectedRow();
			// SaveEndpointAction edits this same service object, so its getters now return the
			// saved values; columns 2 to 5 are enabled, authentication, endpoint and rest path,
			// while the id and name cannot change here.
			endpointPanel.serverDialog.endpointTable.getModel().setValueAt(service.isEndpointsEnabled(), row, 2);
			endpointPanel.serverDialog.endpointTable.getModel().setValueAt(service.getAuthTypeValue(), row, 3);
			endpointPanel.serverDialog.endpointTable.getModel().setValueAt(service.getWebEndPoint(), row, 4);
			endpointPanel.serverDialog.endpointTable.getModel().setValueAt(service.getRestPath(), row, 5);
			endpointPanel.serverDialog.endpointTable.repaint();
		}		
	}
}
