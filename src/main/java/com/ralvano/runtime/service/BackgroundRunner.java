/*
 * Runs one service on its own thread and reports the outcome only through the log, because nothing
 * waits for its result.
 */
package com.ralvano.runtime.service;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;

final class BackgroundRunner implements Runnable
{
	private ServiceRunner runner;
	private final RunData data;
	
	BackgroundRunner(ServiceRunner runner, RunData data)
	{
		this.runner = runner;
		this.data = data;
	}
	
	@Override
	public final void run()
	{
		// Every Throwable, errors included, is caught here, so a failure never escapes the thread,
		// and the log is flushed in every case.
		try {
			Log.log(LogLevel.INFO, "Background service '" + runner.getService().getQualifiedName() + "' started");
			runner.runInline(data);
			Log.log(LogLevel.INFO, "Background service '" + runner.getService().getQualifiedName() + "' completed successfully");
		} catch (Throwable t) {
			Log.log(LogLevel.WARNING, "Background service '" + runner.getService().getQualifiedName() + "' failed: " + t.getMessage());
		} finally {
			Log.flush();
		}
	}
}
