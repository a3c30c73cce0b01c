package com.ralvano.support;

import java.util.logging.Level;

// a custom logging level between INFO and WARNING
final class CustomLevel extends Level {
	public CustomLevel() {
		// 850 lies between INFO (800) and WARNING (900) in java.util.logging.
		super("CUSTOM", 850);
	}
}
