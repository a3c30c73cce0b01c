/*
 * Builds the OAuth2 client registrations table with Create, Update and Delete buttons beneath it.
 * Rows come from the dialog's config via getClientData. The Id column remains in the model at
 * index 0, so the update and delete actions can find the selected client's config entry. Update
 * and Delete start disabled, and ClientTable enables them only while a row is selected, which
 * gives those actions a valid selected row.
 */
package com.ralvano.ui.security;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

final class ClientRegistrationPanel extends JPanel {
	private DialogCloseButton addButton;
	/**
	 * Package-visible so ClientTable can toggle them when the selection changes.
	 */
	DialogCloseButton updateButton;
	DialogCloseButton deleteButton;
	SecurityDialog dialog;
	@SuppressWarnings("hiding")
	public ClientRegistrationPanel(SecurityDialog dialog,SlpConfig config) {
		super(new GridBagLayout());
		this.dialog=dialog;
		addButton=new CreateClientAction(this,dialog,"Create",null);
		updateButton=new UpdateClientAction(this,dialog,"Update",null);
		deleteButton=new DeleteClientAction(this,dialog,"Delete",null);
		setBorder(new TitledBorder(LineBorder.createBlackLineBorder(),"Client Registrations"));
		dialog.clientTable=new ClientTable(this,dialog.getClientData(),dialog.getClientColumns());
		// One text line per row, sized from a label's preferred height.
		dialog.clientTable.setRowHeight(new JLabel("I").getPreferredSize().height);
		// The id column stays in the model but is not shown
		dialog.clientTable.removeColumn(dialog.clientTable.getColumn("Id"));
		dialog.clientTable.setPreferredScrollableViewportSize(new Dimension(800,100));
		dialog.clientTable.setFillsViewportHeight(true);
		// Single selection lets the update and delete actions work on exactly one row.
		dialog.clientTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dialog.clientTable.setRowSelectionAllowed(true);
		dialog.clientTable.setColumnSelectionAllowed(false);
		SlurpUtils.fitColumns(dialog.clientTable);
		add(new JScrollPane(dialog.clientTable),new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,SlurpUtils.defaultInsets(),0,0));
		add(new JLabel("[Note: basic authentication may be used by clients to obtain OAuth2 tokens]"),new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		JPanel buttonsPanel;
		(buttonsPanel=new JPanel()).add(addButton);
		updateButton.setEnabled(false);
		buttonsPanel.add(updateButton);
		deleteButton.setEnabled(false);
		buttonsPanel.add(deleteButton);
		add(buttonsPanel,new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
	}
}
