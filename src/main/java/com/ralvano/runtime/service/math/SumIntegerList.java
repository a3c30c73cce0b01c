/*
 * Sums every element of an integer list into a long result.
 */
package com.ralvano.runtime.service.math;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunIntegerList;

public class SumIntegerList implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunIntegerList list = (RunIntegerList) args[0];
		Long[] values = list.getValues();
		// An empty list leaves the total at 0.
		long total = 0;
		for (int idx = 0; idx < values.length; idx++) {
			Long item = values[idx];
			// Null entries are skipped rather than unboxed, which would throw. For example, [1,
			// null, 4] sums to 5.
			if (item != null)
				total += item;
		}
		return new RunInteger(total);
	}

}
