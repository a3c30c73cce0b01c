/*
 * JTable over the plugin rows that blocks all editing. On each selection change it records the
 * selected row in the dialog and enables the Select button only if that row's plugin class loads.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.support.PluginClassLoader;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * Read-only plugin table that enables the select button only for loadable plugin classes
 * 
 *
 */
final class PluginTable extends JTable {

	private PluginSelectDialog dialog;

	PluginTable(PluginSelectDialog dialog, Vector<Vector<Object>> rowData, Vector<String> columnNames) {
		super(rowData, columnNames);
		this.dialog = dialog;
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		// The max selection index is -1 once the selection is cleared, which leaves the button
		// disabled. Model column 3 holds the class name.
		dialog.selectedRow = ((DefaultListSelectionModel)e.getSource()).getMaxSelectionIndex();
		boolean classAvailable = false;
		if (dialog.selectedRow >= 0) {
			String plugin = (String)(this.getModel()).getValueAt(dialog.selectedRow, 3);
			classAvailable = PluginClassLoader.loadPlugin(plugin) != null;
		}
		dialog.selectButton.setEnabled (classAvailable);
	}

	
}
