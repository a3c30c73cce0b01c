/*
 * Returns a list of the distinct values of the input list, with an optional case-sensitivity flag
 * passed on to ListUtils.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.support.ListUtils;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;

public class ListDistinct implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		boolean caseSensitive;
		RunListElement elementList = ListUtils.normalize((RunListElement)values[0]);
		RunBoolean caseSens = (RunBoolean)values[1];
		// A null flag counts as false.
		caseSensitive = caseSens != null && caseSens.getValue().booleanValue();
		
		Object[] elements = ListUtils.distinctValues(elementList, caseSensitive, null);

		// The result is made as a list of the normalized list's base type, not as a copy of the
		// input's list type.
		RunElement result = RunElement.newElement(elementList.getBaseDataType().getType(), true);
		((RunListElement)result).fillFromArray(elements);
		return result;
	}
}
