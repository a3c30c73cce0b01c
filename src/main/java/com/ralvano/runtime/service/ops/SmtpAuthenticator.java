/*
 * Supplies the mail session with credentials read from the given username and password text values
 * whenever the session asks for them.
 */
package com.ralvano.runtime.service.ops;

import com.ralvano.runtime.service.data.RunText;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class SmtpAuthenticator extends Authenticator {

    private final RunText username;
    private final RunText password;

    SmtpAuthenticator(MiscOperationHandler miscOperationHandler, RunText username, RunText password) {
        this.username = username;
        this.password = password;
    }

    @Override
    protected final PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username.getValue(), password.getValue());
    }
}
