/*
 * Returns a copy of a list with the value at one index set to null, keeping the list's length.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;

public class ListClearAt implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		int index = ((RunInteger)values[1]).getValue().intValue();
		int length = list.getNoOfValues();
		// Only indexes 0 to length-1 pass. For example, length 3 accepts 0, 1 and 2 and rejects 3
		// or -1.
		if (index < 0 || index >= length) {
			throw new Exception("Invalid index: list length=" + length + ", index=" + index);
		}

		Object[] array = list.getValues();
		// A fresh array is filled here, so the null written below does not touch the input list's
		// values array.
		Object[] newArray = new Object[length];
		for (int i = 0; i < length; i++) {newArray[i] = array[i];}
		newArray[index] = null;

		RunElement result = RunElement.newElement(list.getDataType());
		((RunListElement)result).fillFromArray(newArray);
		return result;
	}
}
