/*
 * Lets the user edit security settings on a copy of the application's config, across tabs for
 * permissions, basic authentication, static access tokens and OAuth2. Each tab's panel stores its
 * widgets in this dialog's package fields. SecurityOkAction reads them back, validates them,
 * writes them into the copy and copies the result into the live config. Cancel skips that step, so
 * the live config is left as it was. The row and column builders below feed the panels' tables,
 * and each row's values follow its column list.
 */
package com.ralvano.ui.security;

import com.ralvano.Slurp;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public final class SecurityDialog extends JDialog {
	/**
	 * Working copy; panel edits land here and reach the live config only through SecurityOkAction.
	 */
	SlpConfig config;
	JTabbedPane tabs=new JTabbedPane();
	JTable accessTokenTable;
	AuthServiceComboBox authServiceCombo;
	JCheckBox basicCachedBox;
	JTextField basicTtlField;
	JTable secondaryTable;
	ServiceComboBox oauth2ServiceCombo;
	JCheckBox oauth2CachedBox;
	JTextField oauth2TtlField;
	JTable clientTable;
	/**
	 * Validates and applies the edits when pressed; see SecurityOkAction.
	 */
	private DialogCloseButton okButton=new SecurityOkAction(this,this,"Ok",null);
	public SecurityDialog(Slurp owner) {
		super(owner,"Maintain Security",true);
		setLayout(new GridBagLayout());
		// Copied first, because the panels built next read and edit config while they are
		// constructed.
		config=owner.getConfig().copy();
		// Tab order matters: SecurityOkAction selects index 1 for a bad basic auth TTL and index 3
		// for a bad OAuth2 TTL.
		tabs.add("System Permissions",new PermissionsPanel(this,config));
		tabs.add("Basic Authentication",new BasicAuthPanel(this,config));
		tabs.add("Static Access Tokens",new ValuesPanel(this,config));
		tabs.add("OAuth2 Configuration",new OAuth2Panel(this,config));
		add(tabs,new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,SlurpUtils.defaultInsets(),0,0));
		JPanel rootPanel;
		(rootPanel=new JPanel()).add(okButton);
		rootPanel.add(new DialogCloseButton(this,"Cancel",null));
		add(rootPanel,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		// With the window's close button inert, only Ok or Cancel ends the dialog.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		pack();
		owner.centerDialog(this);
		// Modal, so the constructor blocks here until the dialog closes.
		setVisible(true);
	}
	public final SlpConfig getConfig() {
		return config;
	}
	/**
	 * Rows come in config order. Each row's values must follow getTokenColumns().
	 */
	Vector<Vector<Object>> getTokenRows() {
		Vector<Vector<Object>> tokensData=new Vector<Vector<Object>>();
		for (AccessToken token : config.getAccessTokens()) {
			Vector<Object> rowData=new Vector<Object>();
			rowData.add(token.getId());
			rowData.add(token.getName());
			rowData.add(config.getPermissionNames(token));
			tokensData.add(rowData);
		}
		return tokensData;
	}
	Vector<Object> getTokenColumns() {
		Vector<Object> columnHeaders=new Vector<Object>();
		columnHeaders.add("Id");
		columnHeaders.add("Name");
		columnHeaders.add("Permissions");
		return columnHeaders;
	}
	/**
	 * One row per OAuth2 client in config order. CreateClientAction and UpdateClientAction write
	 * rows by the same column positions, so all three must change together.
	 */
	Vector<Vector<Object>> getClientData() {
		Vector<Vector<Object>> clientsData=new Vector<Vector<Object>>();
		for (OAuth2Client client : config.getOAuth2Clients()) {
			Vector<Object> rowData=new Vector<Object>();
			rowData.add(client.getId());
			rowData.add(client.getClientId());
			rowData.add(client.getRedirectUri());
			rowData.add(client.getExpires());
			rowData.add(client.getDescription());
			clientsData.add(rowData);
		}
		return clientsData;
	}
	/**
	 * Id stays first because the update and delete actions read model column 0 for the client id.
	 */
	Vector<Object> getClientColumns() {
		Vector<Object> columnHeaders=new Vector<Object>();
		columnHeaders.add("Id");
		columnHeaders.add("Client Id");
		columnHeaders.add("Redirect URI");
		columnHeaders.add("Expires (secs, 0="+Colors.infinitySymbol+")");
		columnHeaders.add("Description");
		return columnHeaders;
	}
}
