/*
 * Compares two lists with the first list's equals and returns the outcome as a boolean element.
 * The first list must not be null, since equals is called on it.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;

public class ListEquals implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list1 = (RunListElement)values[0];
		RunListElement list2 = (RunListElement)values[1];
		return new RunBoolean(Boolean.valueOf(list1.equals(list2)));
	}
}
