/*
 * Returns the absolute value of a long integer argument.
 */
package com.ralvano.runtime.service.math;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

public class AbsoluteValue implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunInteger arg = (RunInteger) args[0];
		long value = arg.getValue();
		// Math.abs(Long.MIN_VALUE) returns Long.MIN_VALUE itself, because its positive counterpart
		// does not fit in a long.
		return new RunInteger(Math.abs(value));
	}

}
