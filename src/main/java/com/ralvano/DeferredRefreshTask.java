/*
 * Runnable that, when run, only stops the server held by the given Slurp instance.
 */
package com.ralvano;

final class DeferredRefreshTask implements Runnable
{
	private Slurp slurp = null;
	
	/**
	 * Constructor
	 * @param slurp Slurp
	 */
	DeferredRefreshTask(Slurp slurp)
	{
		this.slurp = slurp;
	}
	
	/**
	 * run
	 */
	@Override
	public final void run() 
	{
		slurp.server.stop();
	}

}
