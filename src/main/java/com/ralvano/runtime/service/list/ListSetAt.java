/*
 * Returns a copy of a list with the value at one index replaced by a given element. The list keeps
 * its length and type.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;

public class ListSetAt implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		RunNonListElement element = (RunNonListElement)values[1];
		int index = ((RunInteger)values[2]).getValue().intValue();
		int length = list.getNoOfValues();
		// Only existing slots can be set: the index must lie between 0 and length-1, so this never
		// grows the list.
		if (index < 0 || index >= length) {
			throw new Exception("Invalid index: list length=" + length + ", index=" + index);
		}

		Object[] array = list.getValues();
		Object[] newArray = new Object[length];
		for (int i = 0; i < length; i++) {newArray[i] = array[i];}
		// Containers are stored as the element itself and other types as their raw value. The copy
		// above keeps the input list's values array unchanged.
		newArray[index] = (element.getDataType() == RunDataType.CONTAINER ? element : element.getValue());

		RunElement result = RunElement.newElement(list.getDataType());
		((RunListElement)result).fillFromArray(newArray);
		return result;
	}
}
