/*
 * Returns the value at one index of a list as a single element of the list's base type. An
 * out-of-range index throws, while a null slot gives null.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;

public class ListGetAt implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		int index = ((RunInteger)values[1]).getValue().intValue();
		int length = list.getNoOfValues();
		// Valid indexes run from 0 to length-1. For example, with length 4, index 4 throws with
		// both numbers in the message.
		if (index < 0 || index >= length) {
			throw new Exception("Invalid index: list length=" + length + ", index=" + index);
		}

		RunDataType dataType = list.getBaseDataType();
		Object value = list.getValues()[index];
		if (value == null) {return null;}

		// Container slots hold data objects, so their elements are passed to the new element
		// instead of the object itself.
		if (dataType == RunDataType.CONTAINER) {value = ((RunData)value).getElements();}
		RunElement result = RunElement.newElement(dataType);
		((RunNonListElement)result).setValue(value);
		return result;
	}
}
