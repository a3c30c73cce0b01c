/*
 * Popup action that moves the sort key at the given index of the edited list operation one place
 * down, then refreshes and redraws the canvas.
 */
package com.ralvano.component.meta;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpSortKey;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MoveSortKeyDownAction extends javax.swing.AbstractAction {
	private int index;
	private ComponentEditor editor;
		
	public MoveSortKeyDownAction(final ComponentEditor editor, final int index) {
		super("Move sort key down");
		this.editor=editor;
		this.index=index;
	}
		
	public final void actionPerformed(final ActionEvent e) {
		SlpListOperation op=(SlpListOperation)editor.component;
		// SortMenu offers this action only when index is below size-1. Removing the key and adding
		// it at index+1 moves it down: keys [x,y,z] with index 1 become [x,z,y].
		SlpSortKey cond=op.getSortKeys().remove(index);
		op.getSortKeys().add(index+1, cond);
		editor.canvas.getComponentLayer().refreshComponent((SlpComponent)op, null);
		editor.canvas.revalidate();
		editor.canvas.restoreOriginal();
		editor.canvas.repaint();
	}
}
