/*
 * Enables the OAuth2 TTL field exactly when its cached checkbox is checked, each time that
 * checkbox fires an action.
 */
package com.ralvano.ui.security;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OAuth2ToggleListener implements ActionListener {
	private OAuth2Panel panel;
	OAuth2ToggleListener(OAuth2Panel panel) {
		this.panel=panel;
	}
	public final void actionPerformed(ActionEvent evt) {
		panel.dialog.oauth2TtlField.setEnabled(panel.dialog.oauth2CachedBox.isSelected());
	}
}
