/*
 * Runs a background loop that sleeps for the interval held in CacheCleanerStarter, then removes
 * cache entries older than each service's positive output cache time. An interrupt during sleep or
 * cleanup ends the loop.
 */
package com.ralvano.runtime.service;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.component.SlpService.CacheEntry;
import com.ralvano.schema.config.SlpConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 * Run data cache cleaner
 */
final class CacheCleaner implements Runnable {

	/* 
	 * Run method
	 */
	@Override
	public final void run() {
		// Wait and cleanup until interrupted
		boolean interrupt = false;
		while (!interrupt) {
			try {
				Thread.sleep(CacheCleanerStarter.cleanIntervalMillis);
				evictExpiredEntries();
			} catch (InterruptedException e) {
				interrupt = true;
			}
		}
	}
	
	/*
	 * Remove cached entries that have passed their
	 * configured cache expiry time.
	 */
	private static void evictExpiredEntries() {
		SlpConfig config = Slurp.getInstance().getConfig();
		for (SlpService service : config.getServices()) {
			long maxAge = service.getOutputCacheTime();
			if (maxAge > 0) {
				long cleanTime = System.currentTimeMillis();
				Map<?, CacheEntry> cacheEntries = service.getCacheEntries();
				// Iteration and removal run under the map's own monitor, so code that locks the
				// same map cannot change it mid-sweep.
				synchronized (cacheEntries) {
					Set<? extends Map.Entry<?, CacheEntry>> entries = 
							cacheEntries.entrySet();
					for (Iterator<? extends Map.Entry<?, CacheEntry>> i = entries.iterator(); i.hasNext(); ) {
						Map.Entry<?, CacheEntry> entry = i.next();
						CacheEntry cache = entry.getValue();
						// The test is strictly greater: with maxAge 60000 and timestamp 1000, an
						// entry goes only once cleanTime passes 61000.
						if (cleanTime > cache.getTimestamp() + maxAge)
							i.remove();
					}
				}
			}
		}
	}
}
