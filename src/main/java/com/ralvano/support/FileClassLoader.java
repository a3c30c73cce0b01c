package com.ralvano.support;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from one directory, delegating first to the system class loader.
 */
final class FileClassLoader extends URLClassLoader {
	private FileClassLoader(URL[] url) {
		super(url);
	}
	
	public static FileClassLoader create(File sourceDirectory) throws Exception {
		URL[] url = new URL[] { sourceDirectory.toURI().toURL() };
		return new FileClassLoader(url);
	}
}
