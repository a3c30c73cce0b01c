/*
 * Makes each new thread a daemon, so pool threads don't keep the JVM running.
 */
package com.ralvano.runtime.service;

import java.util.concurrent.ThreadFactory;

final class DaemonThreadFactory implements ThreadFactory {

	@Override
	public final Thread newThread(Runnable r) {

		Thread result = new Thread(r);
		result.setDaemon(true);

		return result;
	}
}
