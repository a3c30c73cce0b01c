/*
 * Validates the OAuth2 client form when Ok is pressed, then writes the values into the dialog's
 * client. If no client was being edited, it creates one and adds it to the configuration. Each
 * failed check shows a message and returns false before any client is touched, so a rejected form
 * changes nothing.
 */
package com.ralvano.ui.security;

import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class OAuth2ClientSaveAction extends DialogCloseButton {

    private OAuth2ClientDialog dialog;

    OAuth2ClientSaveAction(OAuth2ClientDialog dialog, JDialog parent, String text, String icon) {
        super(parent, text, null);

        this.dialog = dialog;
    }

    @Override
    public final boolean shouldClose() {

        String clientId = dialog.clientIdField.getText();
        // The client id is taken exactly as typed, with no trimming, unlike the description.
        if (clientId.length() == 0) {
            SlurpUtils.showWrappedMessage("Client Id is required");
            return false;
        }
        if (!SlurpUtils.isWord(clientId)) {
            SlurpUtils.showWrappedMessage("Invalid name/id (it can only contain letters, digits, hyphens and underscores)");
            return false;
        }

        OAuth2Client check = null;
        // A match passes only when it is the client being edited, compared by internal id: editing
        // client 5 while keeping its own client id passes, but taking another client's id fails.
        for (OAuth2Client tmp : dialog.config.getOAuth2Clients()) {
            if (tmp.getClientId().equals(clientId)) {
                check = tmp;
                break;
            }
        }
        if (check != null) {
            if (dialog.client == null || (dialog.client != null && dialog.client.getId() != check.getId())) {
                SlurpUtils.showWrappedMessage("A client with this id already exists");
                return false;
            }
        }

        // The redirect URI is stored as typed, with no checks here.
        String url = dialog.redirectUriField.getText();

        // Any negative result is rejected, so 0 (no expiry) and positive second counts pass.
        int expires = SlurpUtils.parseIntOrNegative(dialog.expiresField.getText());
        if (expires < 0) {
            SlurpUtils.showWrappedMessage("Invalid expires (must be >= 0)");
            return false;
        }

        String description = dialog.descriptionArea.getText().trim();

        if (dialog.client == null) {
            dialog.client = new OAuth2Client();

            // The internal id from uniqueTimeMillis is the value the duplicate check compares.
            dialog.client.setId(SlurpUtils.uniqueTimeMillis());
            dialog.client.setClientId(clientId);
            dialog.client.setRedirectUri(url);
            dialog.client.setExpires(expires);
            dialog.client.setDescription(description);

            dialog.config.getOAuth2Clients().add(dialog.client);
        } else {
            dialog.client.setClientId(clientId);
            dialog.client.setRedirectUri(url);
            dialog.client.setExpires(expires);
            dialog.client.setDescription(description);
        }
        return true;
    }
}
