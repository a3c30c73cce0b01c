/*
 * A history table whose cells can never be edited. On each selection change it stores the highest
 * selected row in the dialog, or -1 when nothing is selected, and enables revert only for a real
 * row.
 */
package com.ralvano.importer;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

final class LogTable extends JTable {
	private EditLogDialog owner;

	LogTable(EditLogDialog dialog, Vector rows, Vector columnNames) {
		super(rows, columnNames);
		owner = dialog;
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public final void valueChanged(ListSelectionEvent lse) {
		// Calling super keeps JTable's own selection handling and repainting.
		super.valueChanged(lse);
		// The cast relies on the table keeping its default selection model.
		owner.selectedRow = ((DefaultListSelectionModel) lse.getSource()).getMaxSelectionIndex();
		owner.revertButton.setEnabled(owner.selectedRow >= 0);
	}
}
