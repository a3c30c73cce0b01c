/*
 * Icon button that lets a debug run continue without further stops, by marking that state and
 * calling releaseAllRuns on the dialog's worker.
 */
package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.ActionButton;
import com.ralvano.schema.config.SlpConfig;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class ResumeWithoutStopAction extends ActionButton {
	private RunDialog debugger;

	ResumeWithoutStopAction(RunDialog debugger, Icon icon, String tip) {
		super(icon, tip);
		this.debugger = debugger;
	}
	
	@Override
	protected final void onAction(ActionEvent e) {
		Slurp slurp = Slurp.getInstance();
		SlpConfig config = slurp.getConfig();
		// A configuration that is not good blocks resuming; the integrity check runs instead and
		// the click ends there.
		if (!config.isGood()) {
			config.checkIntegrity(Boolean.TRUE, null, false);
			return;
		}
		if (debugger.runner != null) {
			debugger.state = DebugState.WithoutStopping;
			debugger.runner.releaseAllRuns();
		}
	}
}
