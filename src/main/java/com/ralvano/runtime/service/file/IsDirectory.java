/*
 * Reports whether an existing, readable path is a directory. A missing or unreadable path raises
 * an exception instead of returning false.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class IsDirectory implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunText arg = (RunText) args[0];
		String fileName = arg.getValue();
		File file = new File(fileName);
		if (file.exists() && file.canRead()) {
			// Because the existence check comes first, false here means the path exists but is not
			// a directory.
			return new RunBoolean(file.isDirectory());
		}
		else
			throw new Exception("Invalid directory path '" + fileName + "'");
	}

}
