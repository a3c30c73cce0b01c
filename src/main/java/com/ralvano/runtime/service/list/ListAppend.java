/*
 * Returns a new list holding the input list's values with one element added at the end.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;

import java.util.Arrays;

public class ListAppend implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		RunNonListElement element = (RunNonListElement)values[1];
		// A null list counts as empty. A new list of the element's base type is made, so the
		// result holds one value.
		if (list == null) {list = (RunListElement)RunElement.newElement(element.getBaseDataType().getType(), true);}
		int length = list.getNoOfValues();
		Object[] array = list.getValues();
		// copyOf adds one null slot at index length. For example, three values give four slots,
		// and slot 3 is filled next.
		Object[] newArray = Arrays.copyOf(array, length + 1);
		// Containers are stored as the element itself, while other types store only their raw
		// value.
		newArray[length] = (element.getDataType() == RunDataType.CONTAINER ? element : element.getValue());

		RunElement result = RunElement.newElement(list.getDataType());
		((RunListElement)result).fillFromArray(newArray);
		return result;
	}
}
