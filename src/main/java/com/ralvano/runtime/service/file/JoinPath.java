/*
 * Joins two path strings with the platform separator by simple concatenation.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class JoinPath implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) {
		RunText arg1 = (RunText) args[0];
		RunText arg2 = (RunText) args[1];
		String path1 = arg1.getValue();
		String path2 = arg2.getValue();
		// There is no normalisation: "a/" and "b" give "a//b" on Unix, and an absolute second part
		// is not treated specially.
		return new RunText(path1 + File.separator + path2);
	}

}
