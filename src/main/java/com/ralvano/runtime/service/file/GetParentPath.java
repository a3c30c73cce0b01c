/*
 * Returns the parent portion of a path purely from its text, without checking whether the path
 * exists.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class GetParentPath implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) {
		RunText arg = (RunText) args[0];
		String fileName = arg.getValue();
		File file = new File(fileName);
		File parent = file.getParentFile();
		// For example, "/a/b/c.txt" gives "/a/b", while "c.txt" has no parent and gives an empty
		// string rather than null.
		String result = parent == null ? "" : parent.getPath();
		return new RunText(result);
	}

}
