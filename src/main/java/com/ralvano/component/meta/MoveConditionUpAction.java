/*
 * Popup action that moves the filter condition at the given index of the edited list operation one
 * place up, then refreshes and redraws the canvas.
 */
package com.ralvano.component.meta;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.operations.SlpListOperation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MoveConditionUpAction extends javax.swing.AbstractAction {
	private int index;
	private ComponentEditor editor;
		
	public MoveConditionUpAction(final ComponentEditor editor, final int index) {
		super("Move condition up");
		this.editor=editor;
		this.index=index;
	}
		
	public final void actionPerformed(final ActionEvent e) {
		SlpListOperation op=(SlpListOperation)editor.component;
		// Index must be at least 1, since the item is added back at index-1. For example, [a,b,c]
		// with index 2 removes c and puts it back at 1, giving [a,c,b].
		SlpConditionTest cond=op.getFilters().remove(index);
		op.getFilters().add(index-1, cond);
		editor.canvas.getComponentLayer().refreshComponent((SlpComponent)op, null);
		editor.canvas.revalidate();
		editor.canvas.restoreOriginal();
		editor.canvas.repaint();
	}
}
