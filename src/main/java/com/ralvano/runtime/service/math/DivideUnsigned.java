/*
 * Divides two longs while treating both as unsigned 64-bit values.
 */
package com.ralvano.runtime.service.math;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

public class DivideUnsigned implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunInteger arg1 = (RunInteger) args[0];
		RunInteger arg2 = (RunInteger) args[1];
		// For example, -1 is read as 2^64-1, so -1 divided by 2 gives Long.MAX_VALUE. A zero
		// divisor throws ArithmeticException.
		return new RunInteger(Long.divideUnsigned(arg1.getValue(), arg2.getValue()));
	}

}
