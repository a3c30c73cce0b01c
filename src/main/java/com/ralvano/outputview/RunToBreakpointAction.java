/*
 * Menu bar button that sets state RunToBreakpoint and releases every run held by the current
 * runner.
 */
package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class RunToBreakpointAction extends ActionButton {
	private RunDialog owner;

	
	RunToBreakpointAction(RunDialog owner, Icon icon, String desc) {
		super(icon, desc);
		this.owner = owner;
	}

	
	
	@Override
	protected final void onAction(ActionEvent ae) {
		Slurp slurp;
		SlpConfig config;
		
		slurp = Slurp.getInstance();
		
		// An invalid config starts the integrity check instead of a release; with no runner
		// nothing happens.
		if ((config = slurp.getConfig()).isGood() == false) {
			config.checkIntegrity(Boolean.TRUE, null, false);
		} else {
			if (owner.runner != null) {
				owner.state = DebugState.RunToBreakpoint;
				owner.runner.releaseAllRuns();
			}
		}
	}
	
}
