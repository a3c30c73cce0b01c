/*
 * Builds the "Built-in Server" settings panel for a ServerConfigDialog and keeps its controls in
 * step with the two enable checkboxes. The constructor creates every input and stores it in the
 * owner dialog's fields, so the dialog can read the values after the panel is built.
 * actionPerformed then reads those same owner fields: toggling HTTP enables its port field, and
 * toggling HTTPS enables its port field and shows or hides the certificate sub-panel. The enabled
 * flags and auto-start come from the ServerConfig, while the ports and certificate values are
 * prefilled from SettingsStore.
 */
package com.ralvano.ui.config;

import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.server.ServerConfig;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.database.support.ui.RequiredLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * Settings panel for the built-in HTTP/HTTPS server.
 */
final class ServerConfigPanel extends JPanel implements ActionListener {

    /**
     * Dialog whose fields hold this panel's controls; actionPerformed compares event sources
     * against them, so they must be assigned before any listener fires.
     */
    private ServerConfigDialog owner;

    public ServerConfigPanel(ServerConfigDialog owner, SlpConfig config) {
        // Grid columns: 0 holds labels, 1 holds checkboxes and 2 holds port fields; column 2 has
        // weightx 1.0, so it takes any extra width.
        super(new GridBagLayout());

        this.owner = owner;

        setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), "Built-in Server"));
        ServerConfig serverConfig = config.getServerConfig();

        this.add(new JLabel("HTTP Port Enabled:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // Each checkbox is stored on the owner before this panel is registered as its listener, so
        // the identity checks in actionPerformed can match it.
        owner.enableHttpBox = new JCheckBox();
        owner.enableHttpBox.setSelected(serverConfig.isHttpEnabled());
        owner.enableHttpBox.addActionListener(this);
        this.add(owner.enableHttpBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // The port is turned into text with a width of 5 columns, enough for any port up to 65535.
        owner.httpPortField = new JTextField(Integer.toString(SettingsStore.getLocalServerHttpPort()), 5);
        // The initial enabled state matches the checkbox, so a disabled protocol starts with a
        // greyed-out port field.
        owner.httpPortField.setEnabled(serverConfig.isHttpEnabled());
        this.add(owner.httpPortField, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new JLabel("HTTPS Port Enabled:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        owner.enableHttpsBox = new JCheckBox();
        owner.enableHttpsBox.setSelected(serverConfig.isHttpsEnabled());
        owner.enableHttpsBox.addActionListener(this);
        this.add(owner.enableHttpsBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        owner.httpsPortField = new JTextField(Integer.toString(SettingsStore.getLocalServerHttpsPort()), 5);
        owner.httpsPortField.setEnabled(serverConfig.isHttpsEnabled());
        this.add(owner.httpsPortField, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        // Certificate path and password sit in their own panel so that one setVisible call can
        // show or hide both rows together.
        owner.endpointsPanel = new JPanel(new GridBagLayout());

        owner.endpointsPanel.add(new RequiredLabel("Site Certificate Store Path:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        owner.certPathField = new JTextField(SettingsStore.getLocalServerSiteCertPath());
        owner.endpointsPanel.add(owner.certPathField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));

        owner.endpointsPanel.add(new RequiredLabel("Site Certificate Store Password:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // Prefilled from SettingsStore, so an existing password is already entered when the dialog
        // opens.
        owner.certPasswordField = new JPasswordField(SettingsStore.getLocalServerSiteCertPassword());
        owner.endpointsPanel.add(owner.certPasswordField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));

        // Certificate settings are only shown while HTTPS is enabled
        owner.endpointsPanel.setVisible(serverConfig.isHttpsEnabled());

        // Spans all three columns of row 2 and fills both ways, so the certificate fields line up
        // under the full grid width.
        this.add(owner.endpointsPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new JLabel("Auto-start in Service Designer:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        owner.autoStartBox = new JCheckBox();
        owner.autoStartBox.setSelected(serverConfig.isAutoStart());
        // Auto-start has no listener; its state is only read later through the owner field.
        this.add(owner.autoStartBox, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Sources are matched by reference. Any other source, such as the auto-start box, which
        // has no listener here, changes nothing.
        if (event.getSource() == owner.enableHttpBox) {
            owner.httpPortField.setEnabled(owner.enableHttpBox.isSelected());
        } else if (event.getSource() == owner.enableHttpsBox) {
            owner.httpsPortField.setEnabled(owner.enableHttpsBox.isSelected());
            // Hiding the panel also removes its space from the layout, so the rows below move up
            // while HTTPS is off.
            owner.endpointsPanel.setVisible(owner.enableHttpsBox.isSelected());
        }
    }
}
