/*
 * Popup action that moves the filter condition at the given index of the edited list operation one
 * place down, then refreshes and redraws the canvas.
 */
package com.ralvano.component.meta;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.operations.SlpListOperation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MoveConditionDownAction extends AbstractAction {
	private int index;
	private ComponentEditor editor;

	public MoveConditionDownAction(final ComponentEditor editor, final int index) {
		super("Move condition down");
		this.editor = editor;
		this.index = index;
	}

	public final void actionPerformed(final ActionEvent e) {
		SlpListOperation op = (SlpListOperation) this.editor.component;
		// The editor's component must be an SlpListOperation, or the cast fails. Removing the item
		// and adding it at index+1 moves it down: [a,b,c] with index 0 becomes [b,a,c]. Index must
		// be below size-1, or the add throws IndexOutOfBoundsException.
		SlpConditionTest cond = op.getFilters()
				.remove(this.index);
		op.getFilters().add(this.index + 1, cond);
		this.editor.canvas.getComponentLayer()
				.refreshComponent((SlpComponent) op, null);
		this.editor.canvas.revalidate();
		this.editor.canvas.restoreOriginal();
		this.editor.canvas.repaint();
	}
}
