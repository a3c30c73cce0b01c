/*
 * Validates and applies the security dialog's edits when Ok is pressed. If a cached setting's TTL
 * text does not parse to a non-negative number, it switches to that tab, shows a message and keeps
 * the dialog open. Otherwise it builds fresh basic and OAuth2 auth settings from the widgets and
 * stores them in the working config. That config is then copied into the application's live
 * config.
 */
package com.ralvano.ui.security;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schemagen.server.ClientAuth;
import com.ralvano.schemagen.server.OAuth2Auth;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class SecurityOkAction extends DialogCloseButton {
	private SecurityDialog dialog;
	SecurityOkAction(SecurityDialog owningDialog,JDialog dialog,String label,String icon) {
		super(dialog,label,null);
		this.dialog=owningDialog;
	}
	@Override
	public final boolean shouldClose() {
		final String TTL_ERROR="Invalid TTL (must be >= 0)";
		int ttl;
		// Only a checked cache is validated; with caching off, the TTL text is ignored.
		if ((dialog.basicCachedBox.isSelected()) && ((ttl=SlurpUtils.parseIntOrNegative(dialog.basicTtlField.getText()))<0)) {
			dialog.tabs.setSelectedIndex(1);
			dialog.tabs.repaint();
			SlurpUtils.showWrappedMessage(TTL_ERROR);
			return false;
		}
		if ((dialog.oauth2CachedBox.isSelected()) && ((ttl=SlurpUtils.parseIntOrNegative(dialog.oauth2TtlField.getText()))<0)) {
			dialog.tabs.setSelectedIndex(3);
			dialog.tabs.repaint();
			SlurpUtils.showWrappedMessage(TTL_ERROR);
			return false;
		}
		ClientAuth clientAuth=new ClientAuth();
		SlpService authService=dialog.authServiceCombo.getSelectedService();
		// No selected service is stored as id 0, the value the auth combo treats as none
		// configured.
		clientAuth.setAuthServiceId((authService==null) ? 0 : authService.getId());
		clientAuth.setCached(dialog.basicCachedBox.isSelected());
		// Example: cached with text 300 stores 300; with caching off, null is stored whatever the
		// field holds.
		clientAuth.setCacheTTL((dialog.basicCachedBox.isSelected()) ? SlurpUtils.parseIntOrNegative(dialog.basicTtlField.getText()) : null);
		dialog.config.getServerConfig().setClientAuth(clientAuth);
		OAuth2Auth oauth2Auth=new OAuth2Auth();
		SlpService oauth2Service=dialog.oauth2ServiceCombo.getSelectedService();
		oauth2Auth.setOAuth2TokenServiceId((oauth2Service==null) ? 0 : oauth2Service.getId());
		oauth2Auth.setCached(dialog.oauth2CachedBox.isSelected());
		oauth2Auth.setCacheTTL((dialog.oauth2CachedBox.isSelected()) ? SlurpUtils.parseIntOrNegative(dialog.oauth2TtlField.getText()) : null);
		dialog.config.getServerConfig().setOAuth2Auth(oauth2Auth);
		// Done last, so a failed check above leaves the live config untouched.
		Slurp.getInstance().getConfig().replaceFrom(dialog.config);
		return true;
	}
}
