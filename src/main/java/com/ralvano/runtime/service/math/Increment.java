/*
 * Returns the long integer argument plus one.
 */
package com.ralvano.runtime.service.math;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

public class Increment implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunInteger arg = (RunInteger) args[0];
		long value = arg.getValue();
		// Plain long addition wraps, so Long.MAX_VALUE plus 1 gives Long.MIN_VALUE.
		return new RunInteger(value + 1);
	}

}
