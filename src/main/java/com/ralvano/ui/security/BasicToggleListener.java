/*
 * Enables the basic auth TTL field exactly when the cached checkbox is checked, each time that
 * checkbox fires an action.
 */
package com.ralvano.ui.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BasicToggleListener implements ActionListener {
	private BasicAuthPanel panel;
	BasicToggleListener(BasicAuthPanel panel) {
		this.panel=panel;
	}
	public final void actionPerformed(ActionEvent evt) {
		panel.dialog.basicTtlField.setEnabled(panel.dialog.basicCachedBox.isSelected());
	}
}
