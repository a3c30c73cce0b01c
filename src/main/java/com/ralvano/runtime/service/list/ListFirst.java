/*
 * Returns the first value of a list as a single element of the list's base type, or null when the
 * list is null, empty, or starts with a null value.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;

public class ListFirst implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		if (list == null || list.getNoOfValues() == 0) {return null;}
		RunDataType dataType = list.getBaseDataType();
		Object value = list.getValues()[0];
		if (value == null) {return null;}
		// Container slots hold data objects, so their elements are unwrapped before being set on
		// the new element.
		if (dataType == RunDataType.CONTAINER) {value = ((RunData)value).getElements();}
		RunElement result = RunElement.newElement(dataType);
		((RunNonListElement)result).setValue(value);
		return result;
	}
}
