/*
 * Builds the OAuth2 Configuration tab with the client registrations panel beneath a row of
 * controls. That row holds a token service combo, a cached checkbox and a TTL field, seeded from
 * the config's OAuth2 settings. As on the basic auth tab, the widgets go into SecurityDialog
 * fields that SecurityOkAction reads, and OAuth2ToggleListener ties the TTL field's enabled state
 * to the checkbox.
 */
package com.ralvano.ui.security;

import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.server.OAuth2Auth;
import com.ralvano.database.support.ui.TextField;

import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class OAuth2Panel extends JPanel {
	SecurityDialog dialog;
	@SuppressWarnings("hiding")
	public OAuth2Panel(SecurityDialog dialog,SlpConfig config) {
		super(new GridBagLayout());
		this.dialog=dialog;
		OAuth2Auth oauth2Auth=config.getServerConfig().getOAuth2Auth();
		add(new JLabel("Token Service:"),new GridBagConstraints(0,0,1,1,0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,SlurpUtils.defaultInsets(),0,0));
		dialog.oauth2ServiceCombo=new ServiceComboBox(dialog);
		add(dialog.oauth2ServiceCombo,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		add(new JLabel("Cached:"),new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		dialog.oauth2CachedBox=new JCheckBox();
		dialog.oauth2CachedBox.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		dialog.oauth2CachedBox.setSelected(oauth2Auth.isCached());
		add(dialog.oauth2CachedBox,new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		dialog.oauth2CachedBox.addActionListener(new OAuth2ToggleListener(this));
		add(new JLabel("TTL (secs, 0="+Colors.infinitySymbol+"):"),new GridBagConstraints(4,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		// A missing TTL shows as 0, the label's value for no expiry.
		int ttl=(oauth2Auth.getCacheTTL()==null) ? 0 : oauth2Auth.getCacheTTL();
		add(dialog.oauth2TtlField=new TextField(Integer.toString(ttl),6),new GridBagConstraints(5,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		// Matches the checkbox's starting state; OAuth2ToggleListener keeps them in step
		// afterwards.
		dialog.oauth2TtlField.setEnabled(oauth2Auth.isCached());
		// The registrations panel spans all six columns and takes all spare space, so the table
		// grows with the dialog.
		add(new ClientRegistrationPanel(dialog,config),new GridBagConstraints(0,1,6,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,SlurpUtils.defaultInsets(),0,0));
	}
}
