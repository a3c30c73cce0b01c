/*
 * Lists the paths under a readable directory as a text list. Paths are gathered depth-first in
 * listFiles order, and the second, optional boolean argument controls the recursion.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.runtime.service.data.RunTextList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListFilesRecursively implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunText arg = (RunText) args[0];
		String fileName = arg.getValue();
		File file = new File(fileName);
		if (file.exists() && file.canRead() && file.isDirectory()) {
			RunBoolean arg2 = (RunBoolean) args[1];
			// A null second argument counts as false.
			boolean includeDirectories = arg2 == null ? false : arg2.getValue();
			List<String> list = new ArrayList<>();
			collectPaths(file,list,includeDirectories);
			return new RunTextList(list);
		}
		else
			throw new Exception("Invalid directory path '" + fileName + "'");
	}

	/**
	 * Each child path is added before descending into it, so a directory's path comes before its
	 * contents. When the flag is false, only the immediate children are listed, directories
	 * included. A directory that cannot be listed contributes nothing.
	 */
	private void collectPaths(File file, List<String> list, boolean recursive) {
		File[] children = file.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			list.add(child.getPath());
			if (child.isDirectory() && recursive)
				collectPaths(child,list,true);
		}
	}

}
