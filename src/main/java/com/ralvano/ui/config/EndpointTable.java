/*
 * A read-only JTable that enables the endpoint buttons from the current row selection.
 */
package com.ralvano.ui.config;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

final class EndpointTable extends JTable
{
	private EndpointPanel endpointPanel;
	EndpointTable(EndpointPanel endpointPanel, Vector rowData, Vector colNames)
	{
		super(rowData, colNames);
		this.endpointPanel = endpointPanel;
	}
	
	@Override
	public final  boolean isCellEditable(int row, int col) 
	{ 
		return false; 
	}
	
	@Override
	public final void valueChanged(ListSelectionEvent evt)
	{
		// Update needs exactly one selected row, while Delete and Generate WSDL need one or more;
		// super is called first so the table's own selection handling still runs.
		super.valueChanged(evt);
		int[] rows = endpointPanel.serverDialog.endpointTable.getSelectedRows();
		endpointPanel.updateAction.setEnabled(rows.length == 1);
		endpointPanel.deleteAction.setEnabled(rows.length > 0);
		endpointPanel.wsdlAction.setEnabled(rows.length > 0);
	}
}
