/*
 * Builds the connection step of the database dialog as grid rows: URL with a Compose button,
 * driver class, username, password, schema filter, a status line, a note and the button row. The
 * constructor creates the text fields, schema label and status label and stores them on the
 * DbOperationPanel owner, where ComposeUrlAction and ConnectAction read them later. It listens to
 * every field, so each key release copies all four values back into the owner's connection info.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class ConnectionPanel extends JPanel implements ActionListener, KeyListener {

	DbOperationPanel owner;

	public ConnectionPanel(DbOperationPanel paramDbOperationPanel) {
		super(new GridBagLayout());
		this.owner = paramDbOperationPanel;
		JLabel anURLLabel = new RequiredLabel("Connection URL:");
		add(anURLLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		JPanel aSubPanel = new JPanel(new GridBagLayout());
		// userField is seeded with the URL from the connection info and shares a sub-panel with
		// the Compose button so both sit on one row.
		paramDbOperationPanel.userField = new JTextField(paramDbOperationPanel.dbConnInfo.getUrl(), 30);
		paramDbOperationPanel.userField.setToolTipText("Note: JDBC JARs must be pre-configured in Plugin JARs");
		paramDbOperationPanel.userField.addKeyListener(this);
		aSubPanel.add(paramDbOperationPanel.userField,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				SlurpUtils.defaultInsets(), 0, 0));
		aSubPanel.add(new ComposeUrlAction(this, "Compose", null));
		add(aSubPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				SlurpUtils.zeroInsets(), 0, 0));
		JLabel serverLabel = new RequiredLabel("Driver Class:");
		// serverField carries the driver class; ComposeUrlAction also writes to it.
		paramDbOperationPanel.serverField = new JTextField(paramDbOperationPanel.dbConnInfo.getDriverClass(), 30);
		paramDbOperationPanel.serverField.addKeyListener(this);
		add(serverLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		add(paramDbOperationPanel.serverField, new GridBagConstraints(1, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
		JLabel userLabel = new RequiredLabel("Username:");
		// urlField carries the username.
		paramDbOperationPanel.urlField = new JTextField(paramDbOperationPanel.dbConnInfo.getUsername(), 30);
		paramDbOperationPanel.urlField.addKeyListener(this);
		add(userLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		add(paramDbOperationPanel.urlField, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
		JLabel aPasswordLabel = new RequiredLabel("Password:");
		// Seeded with the stored password; updateSettings turns its char array back into a String
		// after every key release.
		paramDbOperationPanel.passwordField = new JPasswordField(paramDbOperationPanel.dbConnInfo.getPassword(), 30);
		paramDbOperationPanel.passwordField.addKeyListener(this);
		add(aPasswordLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		add(paramDbOperationPanel.passwordField, new GridBagConstraints(1, 3, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
		paramDbOperationPanel.schemaLabel = new JLabel("Schema Filter:");
		// The schema row starts disabled with schemaNames cleared, so ConnectAction loads the list
		// after its first successful test.
		paramDbOperationPanel.schemaLabel.setEnabled(false);
		paramDbOperationPanel.schemaNames = null;
		paramDbOperationPanel.schemaCombo.setEnabled(false);
		add(paramDbOperationPanel.schemaLabel, new GridBagConstraints(0, 4, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		add(paramDbOperationPanel.schemaCombo, new GridBagConstraints(1, 4, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		// A single space rather than empty text keeps the status row's height while no message is
		// shown; messages appear in red.
		paramDbOperationPanel.nameLabel = new JLabel(" ");
		paramDbOperationPanel.nameLabel.setForeground(Colors.errorRed);
		add(paramDbOperationPanel.nameLabel, new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
		add(new JLabel("[Note: add your JDBC JARs in Maintain>Plugins]"),
				new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		JPanel panel2 = new JPanel();
		panel2.add(new ConnectAction(this, paramDbOperationPanel, "Connect", null));
		// The save-and-exit button is the owner's shared instance, not one built here.
		panel2.add(paramDbOperationPanel.saveExitAction);
		panel2.add(new RunButton(paramDbOperationPanel, "Cancel", null));
		add(panel2, new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
	}

	@Override
	public final void actionPerformed(ActionEvent paramActionEvent) {
		// Any action event sent here resyncs the connection info from the fields.
		updateSettings();
	}

	@Override
	public final void keyPressed(KeyEvent paramKeyEvent) {}

	@Override
	public final void keyReleased(KeyEvent paramKeyEvent) {
		updateSettings();
	}

	@Override
	public final void keyTyped(KeyEvent paramKeyEvent) {}

	/**
	 * Copies all four fields into the connection info together, so after each key release the info
	 * matches what is on screen.
	 */
	private void updateSettings() {
		this.owner.dbConnInfo.setUrl(this.owner.userField.getText());
		this.owner.dbConnInfo.setDriverClass(this.owner.serverField.getText());
		this.owner.dbConnInfo.setUsername(this.owner.urlField.getText());
		this.owner.dbConnInfo.setPassword(new String(this.owner.passwordField.getPassword()));
	} //updateSettings()

} //class ConnectionPanel
