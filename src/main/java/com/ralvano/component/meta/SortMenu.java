/*
 * Sort submenu for a list operation, offering to add, remove or move sort keys around the key
 * position given by the operation's value.
 */
package com.ralvano.component.meta;

import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.operations.SlpListOperation;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class SortMenu extends JMenu {
	public SortMenu(final ComponentEditor editor) {
		super("Sort");
		SlpListOperation op = (SlpListOperation) editor.component;
		// The value serves as the key index: add above inserts at it, and add below inserts at
		// index+1.
		int index = op.getValue();
		
		this.add(new JMenuItem(new AddSortKeyAction(editor, "above", index)));
		this.add(new JMenuItem(new AddSortKeyAction(editor, "below", index + 1)));
		// Removal is offered only while more than one key exists. Up and down appear only where a
		// neighbour exists: with 3 keys, index 0 gets only down and index 2 gets only up.
		if (op.getSortKeys().size() > 1) {
			this.add(new JMenuItem(new RemoveSortKeyAction(editor, index)));
		}
		
		if (index != 0) {
			this.add(new JMenuItem(new MoveSortKeyUpAction(editor, index)));
		}
		if (index < op.getSortKeys().size() - 1) {
			this.add(new JMenuItem(new MoveSortKeyDownAction(editor, index)));
		}
		
		// The whole submenu is disabled while a run is active.
		this.setEnabled(!RunDialog.isRunActive());
	}
}
