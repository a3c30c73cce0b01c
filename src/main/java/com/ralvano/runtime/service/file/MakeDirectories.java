/*
 * Creates a directory together with any missing parent directories and returns the boolean from
 * mkdirs.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class MakeDirectories implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) {
		RunText arg = (RunText) args[0];
		String dirName = arg.getValue();
		File dirFile = new File(dirName);
		// mkdirs returns false when the directory already exists, as well as when creation fails.
		return new RunBoolean(dirFile.mkdirs());
	}

}
