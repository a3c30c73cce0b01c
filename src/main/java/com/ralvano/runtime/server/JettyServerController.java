/*
 * Runs the embedded Jetty server that answers requests through SlurpHandler, and tracks its
 * lifecycle in a ServerState that the toolbar toggle button reflects. start builds a fresh Server
 * on each call, with HTTP and/or HTTPS connectors chosen by the server config and set from
 * SettingsStore. On a start failure it stops whatever did start and returns to Down. stop shuts
 * the server down and ends in Down even when stopping fails. Every transition goes through
 * setState, which refreshes the toolbar, and createToggleAction picks the button's icon and
 * tooltip from the current state.
 */
package com.ralvano.runtime.server;

import com.ralvano.Slurp;
import com.ralvano.schemagen.server.ServerConfig;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.License;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.ActionButton;

import javax.swing.ImageIcon;

import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.ExecutorThreadPool;

public final class JettyServerController
{
	/**
	 * Starts as Down; after construction setState is the only place that changes it.
	 */
	private ServerState state = ServerState.Down;
	private Server jettyServer;
	

	public JettyServerController(boolean autoStart)
	{
		if (autoStart)
			start();
	}
	
	
	final public boolean isUp()
	{
		return state == ServerState.Up;
	}
	
	
	final public boolean isDown()
	{
		return state == ServerState.Down;
	}
	
	
	/**
	 * Each transition also refreshes the application's toolbar, so callers never do it themselves.
	 */
	final synchronized private void setState(ServerState state)
	{
		this.state = state;
		Slurp.getInstance().refreshToolbar();
	}
		
		
	final public void start()
	{
		// Only an Up server is skipped; in any other state a new Server replaces whatever
		// jettyServer held.
		if (isUp())
			return;
		
		setState(ServerState.StartingUp);
		
		// The pool is capped at 10 threads, marked daemon so they do not by themselves keep the
		// JVM alive.
		ExecutorThreadPool pool = new ExecutorThreadPool(10);
		pool.setDaemon(true);

		jettyServer = new Server(pool);
		// A graceful stop gets 3000 ms, and stopAtShutdown makes Jetty stop the server when the
		// JVM exits.
		jettyServer.setStopTimeout(3000);
		jettyServer.setStopAtShutdown(true);
		jettyServer.setHandler(new SlurpHandler());
		
		ServerConfig config = Slurp.getInstance().getConfig().getServerConfig();

		boolean httpEnabled = config.isHttpEnabled();
		int httpPort = 0;
		if (httpEnabled)
		{
			httpPort = SettingsStore.getLocalServerHttpPort();

			ServerConnector conn = new ServerConnector(jettyServer);
			conn.setHost("0.0.0.0");
			conn.setPort(httpPort);
			conn.setIdleTimeout(10000);
			jettyServer.addConnector(conn);
		}

		boolean httpsEnabled = config.isHttpsEnabled();
		int httpsPort = 0;
		if (httpsEnabled)
		{
			httpsPort = SettingsStore.getLocalServerHttpsPort();
			
			SslContextFactory.Server sslCF = new SslContextFactory.Server();
			sslCF.setKeyStorePath(SettingsStore.
				getLocalServerSiteCertPath());
			String password = SettingsStore.
				getLocalServerSiteCertPassword();
			sslCF.setKeyStorePassword(password);
			// The same stored password unlocks both the keystore and the key inside it.
			sslCF.setKeyManagerPassword(password);

			// Marks requests on this connector as https on httpsPort.
			HttpConfiguration httpsConfig = new HttpConfiguration();
			httpsConfig.setSecureScheme("https");
			httpsConfig.setSecurePort(httpsPort);
			
			ServerConnector secureConn = new ServerConnector(jettyServer, 
				new SslConnectionFactory(sslCF, HttpVersion.HTTP_1_1.
				asString()), 
				new HttpConnectionFactory(httpsConfig));
			secureConn.setHost("0.0.0.0");
			secureConn.setPort(httpsPort);
			secureConn.setIdleTimeout(10000);
			jettyServer.addConnector(secureConn);
		}
		
		try
		{
			jettyServer.start();
		}
		catch (InterruptedException e)
		{
			// Stops what did start, sets the state to Down and keeps the interrupt flag.
			Log.log(LogLevel.SEVERE, "Jetty server.start() interrupted: " + 
				e, e);
			try
			{
				jettyServer.stop();
			}
			catch (Exception e2)
			{
			}

			jettyServer = null;
			setState(ServerState.Down);
			Thread.currentThread().interrupt();
			return;
		}
		catch (Exception e)
		{
			Log.log(LogLevel.SEVERE, "Exception from Jetty server.start(): " + 
				e, e);
			// Stopping here releases any connectors or threads that did start before the failure.
			if (jettyServer != null)
			{
				try
				{
					jettyServer.stop();
				}
				catch (Exception e2)
				{
				}
			}

			jettyServer = null;
			setState(ServerState.Down);
			return;
		}
		
		// Up is set only after jettyServer.start() returned without an exception, and the license
		// check is reset for the new run.
		logStarted(httpEnabled, httpPort, httpsEnabled, httpsPort);
		License.resetCheck();
		setState(ServerState.Up);
		Log.flush();
	}


	private static void logStarted(boolean httpEnabled, int httpPort, 
		boolean httpsEnabled, int httpsPort)
	{
		StringBuilder str = new StringBuilder();
		str.append("Jetty server started");
		if (httpEnabled)
		{
			// With HTTP on 8080 and HTTPS on 8443 the line reads "Jetty server started, port 8080
			// (http), port 8443 (https)"; with neither enabled it is just "Jetty server started"
			// and a warning follows.
			str.append(new StringBuilder(", port ").append(httpPort).
				append(" (http)").toString());
		}
		
		if (httpsEnabled)
		{
			str.append(new StringBuilder(", port ").append(httpsPort).
				append(" (https)").toString());
		}
		
		Log.log(LogLevel.INFO, str.toString());
		
		if (!httpEnabled && !httpsEnabled)
		{
			Log.log(LogLevel.WARNING, "No server ports configured");
		}
	}
	
	
	/**
	 * Returns at once when Down; otherwise a stop failure is only logged, and the "stopped" line
	 * and the Down state follow regardless.
	 */
	final public void stop()
	{
		if (isDown())
			return;
		
		setState(ServerState.ShuttingDown);
		try
		{
			jettyServer.stop();
		}
		catch (InterruptedException e)
		{
			;
		}
		catch (Exception e)
		{
			Log.log(LogLevel.SEVERE, "Exception from Jetty server.stop(): " + 
				e, e);
		}
		
		Log.log(LogLevel.INFO, "Jetty server stopped");
		Log.flush();

		setState(ServerState.Down);
	}

	
	final public void restart()
	{
		// stop does nothing when already Down, so restart also starts a stopped server.
		stop();
		start();
	}
	
	
	final public ActionButton createToggleAction()
	{
		String tooltip = null;
		String iconName = null;
		switch (state)
		{
			case Down:
				iconName = "ServerDown";
				tooltip = "Start local server";
				break;
				
			// Both transitional states share one in-between icon with an empty tooltip.
			case StartingUp:
			case ShuttingDown:
				iconName = "ServerInBetween";
				tooltip = "";
				break;
				
			case Up:
				iconName = "ServerUp";
				tooltip = "Stop local server";
				break;
				
			default:
				break;
		}
		
		ImageIcon startIcon = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", 
			iconName);
		// The button keeps this controller, so a click acts on the state at click time rather than
		// on the state the icon was chosen for.
		return new ServerToggleAction(this, startIcon, tooltip);
	}
}
