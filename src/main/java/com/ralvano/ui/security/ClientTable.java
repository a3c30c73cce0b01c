/*
 * Read-only table of client registrations that enables or disables the panel's Update and Delete
 * buttons whenever the row selection changes.
 */
package com.ralvano.ui.security;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

final class ClientTable extends JTable {
	private ClientRegistrationPanel panel;
	ClientTable(ClientRegistrationPanel panel,Vector<Vector<Object>> data,Vector<Object> columns) {
		super(data,columns);
		this.panel=panel;
	}
	public boolean isCellEditable(int row,int column) {
		return false;
	}
	/**
	 * JTable listens to its own selection model, so this runs on every selection change;
	 * getSelectedRow gives -1 when nothing is selected.
	 */
	public final void valueChanged(ListSelectionEvent evt) {
		super.valueChanged(evt);
		int row=panel.dialog.clientTable.getSelectedRow();
		boolean isSelection=row>=0;
		panel.updateButton.setEnabled(isSelection);
		panel.deleteButton.setEnabled(isSelection);
	}
}
