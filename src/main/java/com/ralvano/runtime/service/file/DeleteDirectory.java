/*
 * Deletes a directory given by path, after checking that it exists, is readable and is a
 * directory. The actual removal and its boolean result come from SlurpUtils.deleteRecursively.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class DeleteDirectory implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunText arg = (RunText) args[0];
		String fileName = arg.getValue();
		File file = new File(fileName);
		// If any of the three checks fails, an exception is thrown instead of returning false, so
		// callers can tell a bad path from a failed deletion.
		if (file.exists() && file.canRead() && file.isDirectory()) {
			return new RunBoolean(SlurpUtils.deleteRecursively(file,false));
		}
		else
			throw new Exception("Invalid directory path '" + fileName + "'");
	}

}
