/*
 * Lists the logging levels the application offers, each wrapping a java.util.logging Level, with
 * CUSTOM using a level of its own.
 */
package com.ralvano.support;

import java.util.logging.Level;

// Options for the level of logging you want Slurp to do.

public enum LogLevel {
	OFF(Level.OFF),
	SEVERE(Level.SEVERE),
	WARNING(Level.WARNING),
	CUSTOM(new CustomLevel()),
	INFO(Level.INFO),
	FINEST(Level.FINEST);
	
	private Level level;
	
	LogLevel(Level level) {
		this.level = level;
	}
	
	public final Level getLevel() {
		return level;
	}
	
	public final boolean isSevereOrWarning() {
		return this == LogLevel.WARNING || this == LogLevel.SEVERE;
	}
	
	/**
	 * Ordinals follow declaration order, from 0 for OFF to 5 for FINEST, so reordering constants
	 * changes the numbers; any other value throws.
	 */
	public static LogLevel fromOrdinal(int ordinal) throws Exception {
		for (LogLevel item : LogLevel.values())
			if (item.ordinal() == ordinal)
				return item;
		throw new Exception("Invalid log level " + ordinal);
	}
	
	// lists every level as ordinal=name
	public static String describeAll() {
		StringBuilder sb = new StringBuilder();
		// Produces text like 0=OFF, 1=SEVERE, 2=WARNING.
		for (LogLevel item : LogLevel.values())
			sb.append((sb.length() == 0? "": ", ") + Integer.toString(item.ordinal()) + "=" + item.name());
		return sb.toString();
	}
}
