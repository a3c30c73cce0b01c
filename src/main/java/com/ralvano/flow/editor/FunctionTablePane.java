/*
 * Builds a read-only table of one category's functions with name, description, input and output
 * columns, and attaches the mouse listener that reports row picks back to the owning dialog. Rows
 * follow the order of SlpFunction.listByCategory, which the listener and the Select button depend
 * on to turn a row index back into a function. If the dialog already holds a selected function in
 * this category, its row is selected and scrolled into view.
 */
package com.ralvano.flow.editor;

import com.ralvano.function.DataType;
import com.ralvano.function.SlpFunction;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;

import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Scrollable table of the functions of one category.
 */
final class FunctionTablePane extends JScrollPane {
	JTable table;
	FunctionSelectDialog owner;

	public FunctionTablePane(final FunctionSelectDialog owner, final DataType type) {
		super();
		this.owner = owner;
		Vector<String> columnNames = new Vector<String>();
		columnNames.add("Name");
		columnNames.add("Description");
		// Translators get the singular heading; other categories show "Input(s)".
		columnNames.add(type == DataType.TRANSLATOR ? "Input" : "Input(s)");
		columnNames.add("Output");
		// Stays -1 when the dialog has no selected function or it is not in this category, so no
		// row is preselected.
		int selectIdx = -1;
		Vector<Vector<Object>> datavector = new Vector<Vector<Object>>();
		List<SlpFunction> functions = SlpFunction.listByCategory(type);
		for (int i = 0; i < functions.size(); i++) {
			SlpFunction function = functions.get(i);
			Vector<Object> row = new Vector<Object>();
			row.add(function.getName());
			row.add(function.getDescription());
			// The same function fills both field columns, with true for the Input column and false
			// for the Output column; both are drawn by FieldListRenderer.
			row.add(new TranslatorBinding(function, true));
			row.add(new TranslatorBinding(function, false));
			datavector.add(row);
			if (function.equals(owner.selectedFunction)) {
				selectIdx = i;
			}
		}
		table = new NonEditableTable(this, datavector, columnNames);
		table.getColumnModel().getColumn(2).setCellRenderer(new FieldListRenderer());
		table.getColumnModel().getColumn(3).setCellRenderer(new FieldListRenderer());
		table.setRowHeight(SettingsStore.getFontSize());
		table.addMouseListener(new FunctionTableMouseListener(this));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setToolTipText("Double-click to select function");
		SlurpUtils.fitColumns(table);
		setViewportView(table);
		// Replaces the font-size row height set earlier with the preferred height of a one-line
		// label.
		table.setRowHeight(new JLabel("I").getPreferredSize().height);
		if (selectIdx >= 0) {
			table.setRowSelectionInterval(selectIdx, selectIdx);
			table.scrollRectToVisible(table.getCellRect(selectIdx, 0, true));
		}
	}

	public JTable getTable() {
		return table;
	}
}
