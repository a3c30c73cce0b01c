/*
 * Action that sets or clears the breakpoint on the edited component. Its label, fixed at
 * construction, reads Clear when a breakpoint was already set and Set otherwise.
 */
package com.ralvano.component.meta;

import com.ralvano.outputview.DebugState;
import com.ralvano.outputview.RunDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleBreakpointAction extends AbstractAction {
	private RunDialog debugItem;
	private ComponentEditor editor;

	public ToggleBreakpointAction(final ComponentEditor editor, final RunDialog debugItem) {
		super((editor.component.isBreakpoint() ? "Clear" : "Set") + " Breakpoint");
		this.editor = editor;
		this.debugItem = debugItem;
	}

	public final void actionPerformed(final ActionEvent e) {
		// Clearing stores null, and setting stores TRUE. The component is then revalidated on its
		// layer so the change shows.
		this.editor.component.setBreakpoint(this.editor.component.isBreakpoint() ? null : Boolean.TRUE);
		this.editor.canvas.getComponentLayer().revalidateComponent(this.editor.component);
		// The run-to-breakpoint item is refreshed only when a run dialog was given and its state
		// is not NotDebug.
		if (this.debugItem != null && this.debugItem.getState() != DebugState.NotDebug) {
			this.debugItem.refreshRunToBreakpointItem();
		}
	}
}
