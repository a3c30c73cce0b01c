package com.ralvano.runtime.service.function.binary;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

/**
 * Length of a binary
 */
public class BinaryLength implements ElementFunction {
	/**
	 * Length of a binary, in number of bytes.
	 *
	 * <h3 class="function-parameter">element</h3>
	 * <p class="function-description">A binary</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) {
		// The count is in bytes and is widened to long to match RunInteger. An empty binary gives
		// 0.
		RunBinary binary = (RunBinary) args[0];
		return new RunInteger((long) binary.getValue().length);
	}
}
