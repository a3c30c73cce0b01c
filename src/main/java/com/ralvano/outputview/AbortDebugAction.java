/*
 * Icon button that aborts the run dialog's current debug run; pressing it while the dialog has no
 * worker does nothing.
 */
package com.ralvano.outputview;

import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class AbortDebugAction extends ActionButton {
	private RunDialog debugger;

	AbortDebugAction(RunDialog debugger, Icon icon, String tip) {
		super(icon, tip);
		this.debugger = debugger;
	}
	
	@Override
	protected final void onAction(ActionEvent e) {
		if (debugger.runner != null) {
			// The state is set before cancel, so the abort reason is recorded before the worker is
			// told to stop.
			debugger.state = DebugState.AbortingDebug;
			debugger.runner.cancel(true);
		}
	}
}
