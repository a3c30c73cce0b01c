/*
 * Returns the smaller of two long integers.
 */
package com.ralvano.runtime.service.math;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

public class Minimum implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunInteger arg1 = (RunInteger) args[0];
		RunInteger arg2 = (RunInteger) args[1];
		// The comparison is signed, so -1 and 1 give -1, unlike the unsigned functions beside it.
		return new RunInteger(Math.min(arg1.getValue(), arg2.getValue()));
	}

}
