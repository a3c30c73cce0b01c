/*
 * Returns the length in bytes of an existing, readable path as an integer. Missing or unreadable
 * paths raise an exception instead of returning a size.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class GetFileSize implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunText arg = (RunText) args[0];
		String fileName = arg.getValue();
		File file = new File(fileName);
		if (file.exists() && file.canRead()) {
			// File.length returns a long, which RunInteger takes directly, so large sizes are not
			// truncated.
			return new RunInteger(file.length());
		}
		else
			throw new Exception("Invalid file path '" + fileName + "'");
	}

}
