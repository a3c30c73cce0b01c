/*
 * Read-only JTable for the service picker; it enables the dialog's Select button whenever a row is
 * selected and disables it when the selection is empty.
 */
package com.ralvano.designer.editor;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

final class ServiceTable extends JTable
{
	private ServiceSelectDialog panel;

	ServiceTable(ServiceSelectDialog panelArg, Vector<Vector<Object>> data, Vector<String> header)
	{
		super(data, header);

		panel = panelArg;		
	}

	@Override
	public final boolean isCellEditable(int row, int column)
	{
		return false;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e)
	{
		super.valueChanged(e);
		panel.selectButton.setEnabled(panel.table.getSelectedRow()>=0);
	}
}
