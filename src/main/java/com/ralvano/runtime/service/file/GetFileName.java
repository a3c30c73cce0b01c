/*
 * Returns the last name segment of a path without touching the filesystem.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class GetFileName implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) {
		RunText arg = (RunText) args[0];
		String fileName = arg.getValue();
		File file = new File(fileName);
		// For example, "/a/b/c.txt" gives "c.txt", and an empty path gives an empty string.
		return new RunText(file.getName());
	}

}
