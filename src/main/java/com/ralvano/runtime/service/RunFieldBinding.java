/*
 * Pairs an output field name with an optional source path in incoming RunData and a fallback
 * element; path stays null for constant and unmapped fields.
 */
package com.ralvano.runtime.service;

import com.ralvano.runtime.service.data.RunElement;

final class RunFieldBinding {

	String name;
	String path;
	RunElement defaultElement;
	
	public RunFieldBinding(String name, String targetPath, RunElement defaultElement) {
		this(name, defaultElement);
		this.path = targetPath;
	}
	
	public RunFieldBinding(String name, RunElement defaultElement) {
		this.name = name;
		this.defaultElement = defaultElement;
	}

}
