package com.ralvano;

/**
 * Enumerated run mode for detection of environment
 */

public enum RunMode
{
	/**
	 * Declaration order fixes ordinal() and values() order; reordering changes both.
	 */
	Gui,
	War,
	Service;
}
