package com.ralvano.support;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from one directory, delegating first to the given parent class loader.
 */
final class FileClassLoader extends URLClassLoader {
	private FileClassLoader(URL[] url, ClassLoader parent) {
		super(url, parent);
	}
	
	public static FileClassLoader create(ClassLoader parent, File sourceDirectory) throws Exception {
		URL[] url = new URL[] { sourceDirectory.toURI().toURL() };
		return new FileClassLoader(url, parent);
	}
}
