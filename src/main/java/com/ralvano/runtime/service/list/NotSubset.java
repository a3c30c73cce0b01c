/*
 * Returns a run-time boolean that negates Subset.isSubset for the same inputs, so it is true when
 * the first list is not contained in the second.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;

public class NotSubset implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) throws Exception {
		return new RunBoolean(Boolean.valueOf(!Subset.isSubset(inputs)));
	}

}
