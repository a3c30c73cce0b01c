/*
 * Returns a copy of a list in which every null value is replaced by one given element, while
 * non-null values are kept as they are.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;

public class ListFillNulls implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) {
		
		RunListElement list = (RunListElement)values[0];
		int length = list.getNoOfValues();
		RunNonListElement element = (RunNonListElement)values[1];
		// Containers fill gaps as the element itself and other types as their raw value, so the
		// filler matches how slots store data.
		Object elementValue = (element.getDataType() == RunDataType.CONTAINER ? element : element.getValue());
		Object[] array = list.getValues();
		Object[] newArray = new Object[array.length];
		for (int i = 0; i < length; i++) {
			Object value = array[i];
			newArray[i] = (value == null ? elementValue : value);
		}

		RunElement result = RunElement.newElement(list.getDataType());
		((RunListElement)result).fillFromArray(newArray);
		return result;
	}
}
