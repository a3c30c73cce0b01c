/*
 * A read-only JTable of data-store rows: no cell can be edited, and each selection change, after
 * JTable's own handling, makes the owning panel recheck whether OK is enabled.
 */
package com.ralvano.app.schemadialog;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

final class DataStoreTable extends JTable {
	private DataStoreOperationPanel panel;
	
	DataStoreTable(DataStoreOperationPanel p, Vector rows, Vector columns) {
		super(rows, columns);
		panel = p;
	}
	
	@Override
	public final boolean isCellEditable(int row, int col) {
		return false;
    };
    
    @Override
	public final void valueChanged(ListSelectionEvent lse) {
    	super.valueChanged(lse);
    	panel.updateOkButton();
    }
}
