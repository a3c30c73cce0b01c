/*
 * JTable built from row and column vectors that reports every cell as not editable, so rows can
 * only be selected.
 */
package com.ralvano.flow.editor;

import java.util.Vector;

import javax.swing.JTable;

/**
 * Table whose cells cannot be edited.
 */
final class NonEditableTable extends JTable {
	NonEditableTable(FunctionTablePane owner, Vector<Vector<Object>> data, Vector<String> names) {
		super(data, names);
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return false;
	}
}
