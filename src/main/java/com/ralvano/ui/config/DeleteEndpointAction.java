/*
 * Removes every selected row from the endpoint table and clears the endpoint settings of the
 * matching services in the dialog's config.
 */
package com.ralvano.ui.config;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.component.SlpService;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class DeleteEndpointAction extends DialogCloseButton
{
	private EndpointPanel endpointPanel;
	
	DeleteEndpointAction(EndpointPanel endpointPanel, JDialog configDialog, String label, String resourcePath)
	{
		super(configDialog, label, null);
		this.endpointPanel = endpointPanel;
	}
	
	@Override
	public final void onAction(ActionEvent evt)
	{
		boolean removeRows;
		
		// Each pass reads the selection again and removes only its first row, because removing a
		// row shifts the indices of the rows after it; the loop ends once nothing is selected.
		do
		{
			removeRows = false;
			int[] rows = endpointPanel.serverDialog.endpointTable.getSelectedRows();
			if (rows.length > 0)
			{
				Long svcId = (Long)endpointPanel.serverDialog.endpointTable.getModel().getValueAt(rows[0], 0);
				SlpService service = endpointPanel.serverDialog.config.findServiceById(svcId);
				// The service itself stays in the config; only its enabled flag, endpoint and rest
				// path are cleared, and its authentication setting is kept.
				service.setEndpointsEnabled(null);
				service.setWebEndPoint(null);
				service.setRestPath(null);
				
				((DefaultTableModel)endpointPanel.serverDialog.endpointTable.getModel()).removeRow(rows[0]);
				removeRows = true;
			}
		} 
		while (removeRows);
		
		endpointPanel.serverDialog.endpointTable.repaint();
	}
}
