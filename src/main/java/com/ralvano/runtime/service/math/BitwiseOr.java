/*
 * Returns the bitwise OR of two long integers.
 */
package com.ralvano.runtime.service.math;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

public class BitwiseOr implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunInteger arg1 = (RunInteger) args[0];
		RunInteger arg2 = (RunInteger) args[1];
		long val1 = arg1.getValue();
		long val2 = arg2.getValue();
		// For example, 12 (1100) OR 10 (1010) gives 14 (1110). Negative values take part in
		// two's-complement form.
		return new RunInteger(val1 | val2);
	}

}
