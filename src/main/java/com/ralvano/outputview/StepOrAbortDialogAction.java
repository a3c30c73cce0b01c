/*
 * Dialog button that toggles: with an active worker it cancels it as a debug abort, otherwise it
 * starts a new run in the single-stepping state.
 */
package com.ralvano.outputview;

import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class StepOrAbortDialogAction extends DialogCloseButton {
	private RunDialog debugger;

	StepOrAbortDialogAction(RunDialog debugger, JDialog owner, String title, String tip) {
		super(owner, title, null);
		this.debugger = debugger;
	}

	@Override
	public final boolean shouldClose() {
		RunWorker runner = debugger.getRunner();
		if (runner != null) {
			debugger.state = DebugState.AbortingDebug;
			runner.cancel(true);
		} else {
			debugger.state = DebugState.SingleStepping;
			RunOrAbortAction.startRun(debugger);
		}
		// Always false, so the dialog stays open in both cases.
		return false;
	}
}
