/*
 * Tracks request timestamps for one key and reports a timed lockout. recordRequest prunes entries
 * older than a minute and may set lockedSince, isLocked compares lockedSince against the clock,
 * and clearLock resets both; every method synchronizes on the instance.
 */
package com.ralvano.runtime.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AttemptTracker
{
	private List<Long> requestTimes = new ArrayList<Long>();
	private long lockedSince;


	AttemptTracker()
	{
	}
	
	
	final public synchronized void recordRequest()
	{
		// At 5 requests within one minute, lock out for five minutes.
		
		long now = System.currentTimeMillis();
		requestTimes.add(now);
		
		Iterator<Long> it = requestTimes.iterator();
		while (it.hasNext())
		{
			long when = ((Long) it.next()).longValue();
			if ((now - when) > (1000 * 60))
				it.remove();
		}
		
		if (requestTimes.size() >= 5)
		{
			// Emptying the window on lockout means five fresh requests are needed to lock again
			// once this lock lapses.
			requestTimes = new ArrayList<Long>();
			lockedSince = now;
		}
	}
	
	
	final public synchronized void clearLock()
	{
		requestTimes = new ArrayList<Long>();
		lockedSince = 0;
	}
	
	
	final public synchronized boolean isLocked()
	{
		// A lockedSince of 0 means never locked or cleared; otherwise the lock lapses by itself
		// once 300000 ms have passed.
		if (lockedSince != 0 && ((System.currentTimeMillis() - lockedSince) <
			(1000 * 60 * 5)))
		{
			return true;
		}
		
		return false;
	}
}
