package com.ralvano.support;

/**
 * Empty task.
 */
final class NoOpTask implements Runnable {

	/**
	 * Does nothing.
	 */
	@Override
	public final void run() {
	}

}
