/*
 * Returns a random long integer between two bounds, with both ends included.
 */
package com.ralvano.runtime.service.math;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

import java.util.concurrent.ThreadLocalRandom;

public class RandomInRange implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunInteger arg1 = (RunInteger) args[0];
		RunInteger arg2 = (RunInteger) args[1];
		long min = arg1.getValue();
		long max = arg2.getValue();
		// max equal to min is allowed and always returns that single value.
		if (max < min)
			throw new Exception("Invalid range: max must be >= min");
		// nextLong excludes its upper bound, hence max + 1. For example, min 3 and max 5 give
		// nextLong(3, 6), which yields 3, 4 or 5.
		return new RunInteger(ThreadLocalRandom.current().nextLong(min,max + 1));
	}

}
