/*
 * Hands every Jetty request to one SlurpServlet, reloading it as the handler starts and stopping
 * the servlet's gates after the handler stops.
 */
package com.ralvano.runtime.server;

import com.ralvano.support.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;

public final class SlurpHandler extends AbstractHandler
{
	private SlurpServlet servlet = new SlurpServlet();
	

	@Override
	final protected void doStart() throws Exception
	{
		// The reload runs before super.doStart, so the servlet is ready before the handler counts
		// as started.
		servlet.reload();
		super.doStart();
	}
	

	@Override
	final protected void doStop() throws Exception
	{
		super.doStop();
		SlurpServlet.stopGates();
	}
	
	
	@Override
	final public void handle(String target, Request baseRequest, 
		HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		try
		{
			servlet.handleRequest(request, response);
		}
		finally
		{
			// Runs even when handleRequest throws, so Jetty never passes the request on and the
			// log is flushed after each request.
			baseRequest.setHandled(true);
			Log.flush();
		}
	}
}
