/*
 * Toolbar button standing in for run-to-breakpoint while debug mode is on; it is created disabled
 * and its action does nothing.
 */
package com.ralvano.outputview;

import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class DisabledRunToBreakpointAction extends ActionButton {
	DisabledRunToBreakpointAction(RunDialog owner, Icon icon, String desc) {
		super(icon, desc);
	}

	
	@Override
	protected final void onAction(ActionEvent ae) {
	
	}
	
}
