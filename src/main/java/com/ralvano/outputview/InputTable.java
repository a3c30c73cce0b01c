/*
 * Read-only table of test inputs whose row selection drives the owning RetrieveDataDialog: each
 * selection change stores the selected row and enables the OK button only while a row is selected.
 */
package com.ralvano.outputview;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

final class InputTable extends JTable {

	private RetrieveDataDialog dialog;

	InputTable(RetrieveDataDialog dialog, Vector rowData, Vector columnNames) {
		super(rowData, columnNames);
		this.dialog = dialog;
	}

	@Override
	public final boolean isCellEditable(int rowIndex, int colIndex) {
		return false;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		DefaultListSelectionModel dk = (DefaultListSelectionModel) e.getSource();
		// With single selection the max index is the chosen row; it is -1 when the selection is
		// cleared, which disables OK.
		dialog.selectedRow = dk.getMaxSelectionIndex();
		boolean en = dialog.selectedRow >= 0;
		dialog.okButton.setEnabled(en);
	}
}
