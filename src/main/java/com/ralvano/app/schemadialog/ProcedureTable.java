/*
 * A read-only table of stored procedures. Every selection change is reported to the parent
 * operation panel, which stores the selected row and enables or disables its save action.
 */
package com.ralvano.app.schemadialog;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

final class ProcedureTable extends JTable
{
	private StoredProcedurePanel owner;

	ProcedureTable(StoredProcedurePanel owner, Vector rows, Vector hdrs)
	{
		super(rows,hdrs);
		this.owner = owner;
	}

	@Override
	public final boolean isCellEditable(int p_row, int p_col)
	{
		// Returning false for every cell makes the table display-only.
		return false;
	}

	@Override
	public final void valueChanged(ListSelectionEvent p_evt)
	{
		super.valueChanged(p_evt);
		DefaultListSelectionModel dlsm = (DefaultListSelectionModel)p_evt.getSource();
		// getMaxSelectionIndex returns -1 when nothing is selected; in single-selection mode it is
		// the selected row, so the save action is enabled only while a row is chosen.
		owner.parent.selectedRow = dlsm.getMaxSelectionIndex();
		owner.parent.saveProcedureAction.setEnabled(owner.parent.selectedRow >= 0);
	}
}
