/*
 * Adds two long integers and returns their sum.
 */
package com.ralvano.runtime.service.math;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

public class AddIntegers implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunInteger arg1 = (RunInteger) args[0];
		RunInteger arg2 = (RunInteger) args[1];
		// Long.sum wraps on overflow without raising an error, so Long.MAX_VALUE plus 1 gives
		// Long.MIN_VALUE.
		return new RunInteger(Long.sum(arg1.getValue(), arg2.getValue()));
	}

}
