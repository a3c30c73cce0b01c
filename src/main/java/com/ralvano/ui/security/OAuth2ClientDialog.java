/*
 * Builds a modal form to create or edit an OAuth2 client: client id, redirect URI, expiry in
 * seconds and description. The constructor lays out the fields, then packs, centres and shows the
 * dialog. Because it is modal, setVisible blocks until it closes, so once the constructor returns
 * the caller can ask save() whether Ok closed it and call getClient() for the result. Validation
 * and writing back happen in OAuth2ClientSaveAction, which reads the package-private fields
 * directly.
 */
package com.ralvano.ui.security;

import com.ralvano.Slurp;
import com.ralvano.support.Colors;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.database.support.ui.TextArea;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.security.OAuth2Client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class OAuth2ClientDialog extends JDialog {

    /**
     * Taken from the owner; the save action searches its OAuth2 client list for duplicates and
     * appends new clients to it.
     */
    SlpConfig config;

    /**
     * Null in create mode; a successful Ok replaces it with the new client, so getClient returns
     * that client afterwards.
     */
    OAuth2Client client;
    JTextField clientIdField;
    JTextField redirectUriField;
    JTextField expiresField;
    JTextArea descriptionArea;

    /**
     * Its shouldClose does the validation and saving.
     */
    private DialogCloseButton okButton = new OAuth2ClientSaveAction(this, this, "Ok", null);

    private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

    public OAuth2ClientDialog(SecurityDialog owner, OAuth2Client client) {
        // The title depends on whether a client was passed in, e.g. "Create OAuth2 Client" for
        // null.
        super(owner, (client == null ? "Create" : "Update") + " OAuth2 Client", true);

        this.setLayout(new GridBagLayout());

        config = owner.getConfig();

        this.client = client;

        // Column 0 holds unstretched labels; column 1 holds the inputs, and weightx 1 gives the
        // text fields the extra width.
        this.add(new RequiredLabel("Client Id:"), new GridBagConstraints(0, 0, 1, 1, 0d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        clientIdField = new TextField(client == null ? "" : client.getClientId(), 30);
        this.add(clientIdField, new GridBagConstraints(1, 0, 1, 1, 1d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new RequiredLabel("Redirect URI:"), new GridBagConstraints(0, 1, 1, 1, 0d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        redirectUriField = new TextField(client == null ? "" : client.getRedirectUri(), 30);
        this.add(redirectUriField, new GridBagConstraints(1, 1, 1, 1, 1d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new RequiredLabel("Expires (secs, 0=" + Colors.infinitySymbol + "):"), new GridBagConstraints(0, 2, 1, 1, 0d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        // A new client starts at 0, which the label marks as infinite; the field is narrower and
        // does not stretch.
        expiresField = new TextField(client == null ? "0" : Integer.toString(client.getExpires()), 6);
        this.add(expiresField, new GridBagConstraints(1, 2, 1, 1, 0d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new JLabel("Description:"), new GridBagConstraints(0, 3, 1, 1, 0d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        descriptionArea = new TextArea(client == null ? "" : client.getDescription(), 3, 30);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        JScrollPane sp = new JScrollPane(descriptionArea);
        // Only the description row has weighty 1, so vertical resizing goes to the text area.
        this.add(sp, new GridBagConstraints(1, 3, 1, 1, 1d, 1d,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // The button row spans both columns; its small weighty of 0.01 gives it only a sliver of
        // extra height.
        add(buttonPanel, new GridBagConstraints(0, 4, 2, 1, 0d, .01d,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        pack();

        Slurp.getInstance().centerDialog(this);
        this.setVisible(true);
    }

    /**
     * Asks only the Ok button whether it closed the dialog; the Cancel button is not consulted.
     */
    public final boolean save() {
        return okButton.isClosed();
    }

    public final OAuth2Client getClient() {
        return client;
    }
}
