/*
 * Popup action that deletes the filter condition at the given index of the edited list operation.
 * It then refreshes the component, rechecks the service configuration and redraws the canvas.
 */
package com.ralvano.component.meta;

import com.ralvano.Slurp;
import com.ralvano.schema.operations.SlpListOperation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoveConditionAction extends javax.swing.AbstractAction {
	private int index;
	private ComponentEditor editor;
		
	public RemoveConditionAction(final ComponentEditor editor, final int index) {
		super("Remove condition");
		this.editor=editor;
		this.index=index;
	}
		
	public final void actionPerformed(final ActionEvent e) {
		SlpListOperation op=(SlpListOperation)editor.component;
		op.getFilters().remove(index);
		// Unlike the move actions, this refresh is given the new filter count, for example 2 after
		// removing one of three conditions.
		editor.canvas.getComponentLayer().refreshComponent(op, Integer.valueOf(op.getFilters().size()));
		Slurp.getInstance().getConfig().checkService();
		editor.canvas.revalidate();
		editor.canvas.restoreOriginal();
		editor.canvas.repaint();
	}
}
