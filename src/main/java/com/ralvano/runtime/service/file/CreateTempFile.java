/*
 * Creates an empty temporary file and returns its absolute path as text. Null arguments fall back
 * to the prefix "slurp_", the suffix "_tmp" and the platform's default temporary directory.
 */
package com.ralvano.runtime.service.file;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.io.File;

public class CreateTempFile implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunText prefPar = (RunText) args[0];
		RunText sufPar = (RunText) args[1];
		RunText dirPar = (RunText) args[2];
		String prefix = prefPar == null ? "slurp_" : prefPar.getValue();
		String suffix = sufPar == null ? "_tmp" : sufPar.getValue();
		File dir = dirPar == null ? null : new File(dirPar.getValue());
		// File.createTempFile throws IllegalArgumentException if the prefix is shorter than three
		// characters, and IOException if the directory cannot be written.
		File temp = File.createTempFile(prefix, suffix, dir);
		return new RunText(temp.getAbsolutePath());
	}

}
