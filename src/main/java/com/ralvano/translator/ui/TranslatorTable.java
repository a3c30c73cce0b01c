/*
 * Read-only translator table whose selection handler records the selected row in the owning
 * dialog. It enables Properties and Edit Values for any selection, but enables Delete only when
 * the row's reference count is zero.
 */
package com.ralvano.translator.ui;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/** Table to show translators */
final class TranslatorTable extends JTable{
	private TranslatorListDialog dialog;
	TranslatorTable(TranslatorListDialog dialog, Vector<Vector<Object>> tableData,
			Vector<String> columnNames) {
		super(tableData, columnNames);
		this.dialog = dialog;
	}
	/* Make all cells read only */
	@Override
	public final boolean isCellEditable(int rowIndex, int vColIndex) {
		return false;
	}

	/** Set whether buttons are enabled */
	@Override
	public final void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		// Selection is single, so the max index is the chosen row, or -1 when the selection is
		// cleared.
		dialog.selectedRow = ((DefaultListSelectionModel) e.getSource()).
				getMaxSelectionIndex();
		boolean tSelected = dialog.selectedRow >= 0;
		long numReferences = 0;
		if (tSelected) {
			// Model column 5 is the reference count, stored as an Integer.
			numReferences = (int) dialog.table.getModel().getValueAt(
					dialog.selectedRow, 5);
		}
		dialog.propertiesButton.setEnabled(tSelected);
		dialog.editValuesButton.setEnabled(tSelected);
		dialog.deleteButton.setEnabled(tSelected && numReferences == 0);
	}
}
