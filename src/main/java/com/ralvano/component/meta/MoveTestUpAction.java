/*
 * Popup action that moves the conditional flow at the given index of the edited control component
 * one place up, then refreshes and redraws the canvas.
 */
package com.ralvano.component.meta;

import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schemagen.component.ConditionalFlow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MoveTestUpAction extends javax.swing.AbstractAction {
	private int index;
	private ComponentEditor editor;
		
	public MoveTestUpAction(final ComponentEditor editor, final int index) {
		super("Move test up");
		this.editor=editor;
		this.index=index;
	}
		
	public final void actionPerformed(final ActionEvent e) {
		SlpControl ctrl=(SlpControl)editor.component;
		// The component must be an SlpControl and index must be at least 1. For example,
		// [t1,t2,t3] with index 2 becomes [t1,t3,t2].
		ConditionalFlow cond=ctrl.getConditionalFlows().remove(index);
		ctrl.getConditionalFlows().add(index-1, cond);
		editor.canvas.getComponentLayer().refreshComponent((SlpComponent)ctrl, null);
		editor.canvas.revalidate();
		editor.canvas.restoreOriginal();
		editor.canvas.repaint();
	}
}
