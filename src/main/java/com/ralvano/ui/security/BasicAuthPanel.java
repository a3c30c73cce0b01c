/*
 * Builds the Basic Authentication tab in one row: the auth service combo, a cached checkbox and a
 * TTL field, all seeded from the config's client auth settings. Each widget is stored in a
 * SecurityDialog field, where SecurityOkAction later reads it. BasicToggleListener keeps the TTL
 * field enabled only while caching is on.
 */
package com.ralvano.ui.security;

import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.server.ClientAuth;
import com.ralvano.database.support.ui.TextField;

import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class BasicAuthPanel extends JPanel {
	SecurityDialog dialog;
	@SuppressWarnings("hiding")
	public BasicAuthPanel(SecurityDialog dialog,SlpConfig config) {
		super(new GridBagLayout());
		this.dialog=dialog;
		ClientAuth clientAuth=config.getServerConfig().getClientAuth();
		add(new JLabel("Authentication Service:"),new GridBagConstraints(0,0,1,1,0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		// The combo reads dialog.config itself, so the dialog must have set config before this
		// panel is built.
		dialog.authServiceCombo=new AuthServiceComboBox(dialog);
		add(dialog.authServiceCombo,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		add(new JLabel("Cached:"),new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		dialog.basicCachedBox=new JCheckBox();
		dialog.basicCachedBox.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		dialog.basicCachedBox.setSelected(clientAuth.isCached());
		add(dialog.basicCachedBox,new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		dialog.basicCachedBox.addActionListener(new BasicToggleListener(this));
		add(new JLabel("TTL (secs, 0="+Colors.infinitySymbol+"):"),new GridBagConstraints(4,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		// A missing TTL shows as 0, which the label defines as no expiry.
		int ttl=(clientAuth.getCacheTTL()==null) ? 0 : clientAuth.getCacheTTL();
		add(dialog.basicTtlField=new TextField(Integer.toString(ttl),6),new GridBagConstraints(5,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		// Starts in step with the checkbox; after that BasicToggleListener keeps the two matched.
		dialog.basicTtlField.setEnabled(clientAuth.isCached());
		// The glue row takes all spare height, keeping the controls at the top.
		add(Box.createVerticalGlue(),new GridBagConstraints(0,1,6,1,1.0,1.0,GridBagConstraints.PAGE_END,GridBagConstraints.BOTH,SlurpUtils.defaultInsets(),0,0));
	}
	
}
