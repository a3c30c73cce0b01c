/*
 * Close button for the run dialog that first cancels any active worker, marking the state as
 * aborting the dialog, then writes the dialog's tree back to the service as new data.
 */
package com.ralvano.outputview;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.data.SlpData;

import javax.swing.JDialog;

final class AbortRunDialogAction extends DialogCloseButton {
	private RunDialog debugger;

	AbortRunDialogAction(RunDialog debugger, JDialog owner, String title, String tip) {
		super(owner, title, null);
		this.debugger = debugger;
		
	}
	
	@Override
	public final boolean shouldClose() {
		RunWorker runner = debugger.getRunner();
		if (runner != null) {
			debugger.state = DebugState.AbortingRunDialog;
			runner.cancel(true);
		}
		// This runs whether or not a worker existed, and returning true lets the dialog close in
		// both cases.
		SlpData data = new SlpData(debugger.tree);
		debugger.service.setData(data);
		return true;
	}
}
