package com.ralvano.runtime.server;

import com.ralvano.support.ExpiringEntry;

/**
 * Holds an ExpiringEntry together with a timestamp, both fixed at construction and exposed only
 * through getters.
 */
final class TimestampedValue
{
	private long timestamp;
	private ExpiringEntry payload;
	

	public TimestampedValue(long timestamp, ExpiringEntry payload)
	{
		this.timestamp = timestamp;
		this.payload = payload;
	}
	
	
	final public long getTimestamp()
		{return timestamp;}
	
	
	final public ExpiringEntry getPayload()
		{return payload;}
}
