/*
 * Validates the port and certificate fields of the server dialog, then saves the settings, applies
 * the edited endpoints to the live config, and restarts or stops a running server. Any failed
 * check shows a message and returns false before anything is stored.
 */
package com.ralvano.ui.config;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.runtime.server.JettyServerController;
import com.ralvano.schemagen.server.ServerConfig;
import com.ralvano.support.SettingKey;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;

import javax.swing.JDialog;

final class ServerOkAction extends DialogCloseButton
{
	private ServerConfigDialog serverDialog;
	
	ServerOkAction(ServerConfigDialog serverDialog, JDialog configDialog, String label, String resourcePath)
	{
		super(configDialog, label, null);
		this.serverDialog = serverDialog;
	}
	
	@Override
	public final boolean shouldClose()
	{
		// get values from fields
		int port;
		// The HTTP port is checked only when HTTP is enabled; a value of 0 or below, or above
		// 10000, is rejected, so 8080 passes and 10001 fails.
		if (serverDialog.enableHttpBox.isSelected() &&
			((port = SlurpUtils.parseIntOrNegative(serverDialog.httpPortField.getText())) <= 0 || port > 10000))
		{
			SlurpUtils.showWrappedMessage("Invalid HTTP port (range is 1 to 10000)");
			return false;
		}
		
		if (serverDialog.enableHttpsBox.isSelected())
		{
			if ((port = SlurpUtils.parseIntOrNegative(serverDialog.httpsPortField.getText())) <= 0 || port > 10000)
			{
				SlurpUtils.showWrappedMessage("Invalid HTTPS port (range is 1 to 10000)");
				return false;
			}
		
			// HTTPS also needs a certificate store path, while the password is not checked.
			if (serverDialog.certPathField.getText().length() == 0)
			{
				SlurpUtils.showWrappedMessage("Path to certificate store is required for HTTPS");
				return false;
			}
		}

		// store server config at this point
		ServerConfig cfg = serverDialog.config.getServerConfig();
		cfg.setAutoStart(serverDialog.autoStartBox.isSelected());
		cfg.setHttpEnabled(serverDialog.enableHttpBox.isSelected());
		// Both port texts are stored even when their protocol is disabled, while the certificate
		// path and password are stored only when HTTPS is on.
		SettingsStore.setValue(SettingKey.localServerHttpPort, serverDialog.httpPortField.getText());
		cfg.setHttpsEnabled(serverDialog.enableHttpsBox.isSelected());
		SettingsStore.setValue(SettingKey.localServerHttpsPort, serverDialog.httpsPortField.getText());
		if (serverDialog.enableHttpsBox.isSelected())
		{
			SettingsStore.setValue(SettingKey.localServerSiteCertPath, serverDialog.certPathField.getText());
			SettingsStore.setValue(SettingKey.localServerSiteCertPassword, new String(serverDialog.certPasswordField.getPassword()));
		}
		
		// apply the modified config
		Slurp.getInstance().getConfig().updateEndpoints(serverDialog.config);
		
		// do we have to restart the server?
		JettyServerController server = Slurp.getInstance().getServer();
		// A running server restarts only when the integrity check of the edited config returns
		// null, and any other result stops it; when the server is down, the check still runs but
		// the server stays down.
		if (server.isUp())
		{
			// check the service endpoints
			if (serverDialog.config.checkIntegrity(Boolean.TRUE, null, false) == null)
			{
				server.restart();
			}
			else
			{
				server.stop();
			}
		}
		else
		{
			// validate but don't restart
			serverDialog.config.checkIntegrity(Boolean.TRUE, null, false);
		}
		
		return true;
	}
}
