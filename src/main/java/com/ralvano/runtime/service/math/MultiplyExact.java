/*
 * Multiplies two long integers and fails on overflow instead of wrapping.
 */
package com.ralvano.runtime.service.math;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

public class MultiplyExact implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunInteger arg1 = (RunInteger) args[0];
		RunInteger arg2 = (RunInteger) args[1];
		// Math.multiplyExact throws ArithmeticException when the product does not fit in a long.
		return new RunInteger(Math.multiplyExact(arg1.getValue(), arg2.getValue()));
	}

}
