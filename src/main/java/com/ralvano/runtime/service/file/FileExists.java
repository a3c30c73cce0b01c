/*
 * Reports as a boolean whether the given path exists on disk. Unlike the other file functions, a
 * missing path gives false rather than an exception.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class FileExists implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) {
		RunText arg = (RunText) args[0];
		String fileName = arg.getValue();
		File file = new File(fileName);
		// exists() also returns false when the path cannot be checked for access reasons.
		return new RunBoolean(file.exists());
	}

}
