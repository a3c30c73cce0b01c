/*
 * Popup action that deletes the conditional flow at the given index of the edited control
 * component. It then refreshes the component, rechecks the service configuration and redraws the
 * canvas.
 */
package com.ralvano.component.meta;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpControl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoveTestAction extends javax.swing.AbstractAction {
	private int index;
	private ComponentEditor editor;
		
	public RemoveTestAction(final ComponentEditor editor, final int index) {
		super("Remove test");
		this.editor=editor;
		this.index=index;
	}
		
	public final void actionPerformed(final ActionEvent e) {
		SlpControl ctrl=(SlpControl)editor.component;
		ctrl.getConditionalFlows().remove(index);
		// The refresh is given the count left after the removal, for example 1 after removing one
		// of two tests.
		editor.canvas.getComponentLayer().refreshComponent(ctrl, Integer.valueOf(ctrl.getConditionalFlows().size()));
		Slurp.getInstance().getConfig().checkService();
		editor.canvas.revalidate();
		editor.canvas.restoreOriginal();
		editor.canvas.repaint();
	}
}
