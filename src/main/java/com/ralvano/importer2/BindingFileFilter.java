/*
 * Accepts names starting "slurp" and ending "bindingFile.xml", letting deleteBindingFiles find
 * temporary binding files to delete.
 */
package com.ralvano.importer2;

import java.io.File;
import java.io.FilenameFilter;

final class BindingFileFilter implements FilenameFilter {

	public boolean accept(File dir, String name) {
		if (name.startsWith("slurp") && name.endsWith("bindingFile.xml"))
			return true;

		return false;
		}

	}
