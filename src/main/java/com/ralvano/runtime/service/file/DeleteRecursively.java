/*
 * Empties a directory given by path and returns whether every entry inside it was removed. The
 * path is validated first, and the recursive helper then does the deleting.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class DeleteRecursively implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunText arg = (RunText) args[0];
		String fileName = arg.getValue();
		File file = new File(fileName);
		if (file.exists() && file.canRead() && file.isDirectory()) {
			return new RunBoolean(deleteContents(file));
		}
		else
			throw new Exception("Invalid directory path '" + fileName + "'");
	}

	// Deletes everything inside the directory, leaving the directory itself in place.
	private boolean deleteContents(File file) {
		// listFiles returns null when the directory cannot be listed, which is reported as false.
		File[] children = file.listFiles();
		if (children == null)
			return false;
		for (File child : children) {
			// A subdirectory is emptied before its own delete, because File.delete fails on a
			// non-empty directory. The first failure stops the walk, so entries deleted before it
			// stay deleted.
			if (child.isDirectory() && !deleteContents(child))
				return false;
			if (!child.delete())
				return false;
		}
		return true;
	}

}
