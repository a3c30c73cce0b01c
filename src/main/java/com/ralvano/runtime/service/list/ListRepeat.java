/*
 * Builds a list of the element's base type holding the same element the given number of times.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;

public class ListRepeat implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) {
		
		long nRepeats = ((RunInteger)values[0]).getValue();
		RunNonListElement element = (RunNonListElement)values[1];
		RunDataType elementType = element.getBaseDataType();
		// Containers are repeated as the element itself and other types as their raw value.
		Object elementValue = (elementType == RunDataType.CONTAINER ? element : element.getValue());

		RunElement result = RunElement.newElement(elementType.getType(), true);
		((RunListElement)result).fillRepeated(elementValue, (int)nRepeats);
		return result;
	}
}
