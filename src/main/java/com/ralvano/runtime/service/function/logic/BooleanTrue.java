package com.ralvano.runtime.service.function.logic;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

/**
 * Boolean TRUE operation.
 */
public class BooleanTrue implements ElementFunction {
	/**
	 * Create a Boolean with the value true.
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		// The arguments are ignored, and each call returns a new element holding true.
		return new RunBoolean(true);
	}
}
