/*
 * Builds the Published Endpoints section of the server dialog: a read-only table of exposed
 * services with the Add, Update, Delete and Generate WSDL buttons under it. Building the table
 * also stores it on the parent dialog, where EndpointTable and every endpoint action reach it.
 * Only Add starts enabled; EndpointTable turns the other buttons on from the row selection.
 */
package com.ralvano.ui.config;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.support.SlurpUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

final class EndpointPanel extends JPanel
{
	private DialogCloseButton addAction;
	DialogCloseButton updateAction;
	DialogCloseButton deleteAction;
	DialogCloseButton wsdlAction;
	
	/**
	 * The shared route from every action this panel creates to the table and to the config copy.
	 */
	ServerConfigDialog serverDialog;
	
	public EndpointPanel(ServerConfigDialog parentDialog, SlpConfig config)
	{
		super(new GridBagLayout());
		
		// Must be set before buildTable runs, because that method writes the new table into this
		// dialog.
		this.serverDialog = parentDialog;
		
		this.addAction = new AddEndpointAction(this, parentDialog, "Add", null); 
		this.updateAction = new UpdateEndpointAction(this, parentDialog, "Update", null);
		this.deleteAction = new DeleteEndpointAction(this, parentDialog, "Delete", null);
		this.wsdlAction = new GenerateWsdlAction(this, parentDialog, "Generate WSDL", null);
		
		super.setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), "Published Endpoints"));
		super.add(buildTable(config),
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				SlurpUtils.defaultInsets(), 0, 0));
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(this.addAction);
		this.updateAction.setEnabled(false);
		buttonPanel.add(this.updateAction);
		this.deleteAction.setEnabled(false);
		buttonPanel.add(this.deleteAction);
		this.wsdlAction.setEnabled(false);
		buttonPanel.add(this.wsdlAction);
	
		super.add(buttonPanel, 
			new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
	}
	
	private JScrollPane buildTable(SlpConfig config)
	{
		Vector<String> columnNames = new Vector<String>();
		columnNames.add("Id");
		columnNames.add("Service");
		columnNames.add("Enabled?");
		columnNames.add("Authentication");
		columnNames.add("Endpoint");
		columnNames.add("Restful Path");
		
		// collect values
		Vector<Vector> rowData = new Vector<Vector>();
		// Rows come from the services returned for a true exposure flag, each in the column order
		// above; AddEndpointAction and UpdateEndpointAction write cells by these same positions.
		for (SlpService svc : config.getServicesByWebExposure(true))
		{
			Vector curRow = new Vector();
			curRow.add(svc.getId());
			curRow.add(svc.getQualifiedName());
			curRow.add(svc.isEndpointsEnabled());
			curRow.add(svc.getAuthTypeValue());
			curRow.add(svc.getWebEndPoint());
			curRow.add(svc.getRestPath());
			
			rowData.add(curRow);
		}
		
		serverDialog.endpointTable = new EndpointTable(this, rowData, columnNames);
		// The row height is the preferred height of a one-letter label, so it follows the font in
		// use.
		serverDialog.endpointTable.setRowHeight(new JLabel("I").getPreferredSize().height);
		// Removing the Id column only hides it from the view; the model keeps the id at index 0,
		// which the actions read to find the service.
		serverDialog.endpointTable.removeColumn(serverDialog.endpointTable.getColumn("Id"));
		serverDialog.endpointTable.setPreferredScrollableViewportSize(new Dimension(1000, 300));
		serverDialog.endpointTable.setFillsViewportHeight(true);
		// Several rows may be selected, so Delete and Generate WSDL can act on many services at
		// once.
		serverDialog.endpointTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		serverDialog.endpointTable.setRowSelectionAllowed(true);
		serverDialog.endpointTable.setColumnSelectionAllowed(false);
		
		SlurpUtils.fitColumns(serverDialog.endpointTable);
		
		return new JScrollPane(serverDialog.endpointTable);
	}
}
