package com.ralvano.runtime.service;

/*
 * Run data cache cleaner
 */
public final class CacheCleanerStarter {

	// Cache cleaning interval
	static long cleanIntervalMillis = 30000;
	
	/*
	 * Start cleaner
	 */
	public static void start() {
		Thread cleaner = new Thread(new CacheCleaner());
		// A daemon thread does not keep the JVM from exiting.
		cleaner.setDaemon(true);
		cleaner.setPriority(Thread.MIN_PRIORITY);
		cleaner.start();
	}
}
