/*
 * Icon button with a tooltip whose click handler is empty, so pressing it has no effect.
 */
package com.ralvano.outputview;

import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class NoOpAction extends ActionButton {
	NoOpAction(RunDialog debugger, Icon icon, String tip) {
		super(icon, tip);
	}
	
	@Override
	protected final void onAction(ActionEvent e) {
	}
}
