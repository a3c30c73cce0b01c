/*
 * Returns the parent path of an existing, readable directory. Paths that do not pass these checks
 * raise an exception.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class GetParentDirectory implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunText arg = (RunText) args[0];
		String fileName = arg.getValue();
		File file = new File(fileName);
		if (file.exists() && file.canRead() && file.isDirectory()) {
			File parent = file.getParentFile();
			// getParentFile works on the path text only, so a relative name such as "dir" has no
			// parent. In that case the function returns Java null rather than a RunText.
			if (parent == null)
				return null;
			else
				return new RunText(file.getParentFile().getPath());
		}
		else
			throw new Exception("Invalid directory path '" + fileName + "'");
	}

}
