/*
 * Names the three moments at which a configured service can run.
 */
package com.ralvano.runtime.service;

public enum RunPhase {
	startup,
	shutdown,
	scheduled;
}
