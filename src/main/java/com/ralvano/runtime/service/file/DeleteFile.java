/*
 * Deletes a single regular file given by path and reports the boolean result of
 * SlurpUtils.deleteFile. Paths that are missing, unreadable or a directory raise an exception
 * instead.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class DeleteFile implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunText arg = (RunText) args[0];
		String fileName = arg.getValue();
		File file = new File(fileName);
		// isFile rejects directories, so a directory path goes to the exception branch and is
		// never passed to deleteFile.
		if (file.exists() && file.canRead() && file.isFile()) {
			return new RunBoolean(SlurpUtils.deleteFile(file,false));
		}
		else
			throw new Exception("Invalid file path '" + fileName + "'");
	}

}
