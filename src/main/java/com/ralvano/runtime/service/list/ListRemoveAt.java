/*
 * Returns a new list without the value at one index, so the result is one shorter than the input.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;

public class ListRemoveAt implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		int index = ((RunInteger)values[1]).getValue().intValue();
		int length = list.getNoOfValues();
		if (index < 0 || index >= length) {
			throw new Exception("Invalid index: list length=" + length + ", index=" + index);
		}

		Object[] array = list.getValues();
		Object[] newArray = new Object[length - 1];
		// Values before the index keep their place, and later ones shift down by one. For example,
		// removing index 1 from a, b, c copies a, then c into slot 1.
		for (int i = 0; i < index; i++) {newArray[i] = array[i];}
		for (int i = index + 1; i < length; i++) {newArray[i - 1] = array[i];}

		RunElement result = RunElement.newElement(list.getDataType());
		((RunListElement)result).fillFromArray(newArray);
		return result;
	}
}
