/*
 * Menu bar button bound to the service that was selected when it was created. It sets state
 * SingleStepping and asks the runner to stop that service's run context.
 */
package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class SingleStepAction extends ActionButton {
	private RunDialog owner;
	private final SlpService service;
	
	
	SingleStepAction(RunDialog owner, Icon icon, String desc, SlpService service) {
		super(icon, desc);
		this.owner = owner;
		this.service = service;
	}

	
	
	@Override
	protected final void onAction(ActionEvent ae) {
		Slurp slurp;
		SlpConfig config;
		
		slurp = Slurp.getInstance();
		
		// An invalid config starts the integrity check instead. The runner is only touched when
		// one exists, and the state is set before the stopRun call.
		if ((config = slurp.getConfig()).isGood() == false) {
			config.checkIntegrity(Boolean.TRUE, null, false);
		} else {
			if (owner.runner != null) {
				owner.state = DebugState.SingleStepping;
				owner.runner.stopRun(service.getRunContext());
			}
		}
	}
	
}
