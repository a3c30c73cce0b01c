/*
 * Returns a new list of at most the last n values of the input list, in their original order.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;

public class ListTakeLast implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		int nValues = ((RunInteger)values[1]).getValue().intValue();
		if (nValues < 0) {throw new Exception("Invalid count: " + nValues);}

		int length = list.getNoOfValues();
		// The copy starts at length-n, so 2 of 5 values start at index 3. If n exceeds the length,
		// the start would go negative, so it is reset to 0 and the whole list is taken.
		int beginIndex = length - nValues;
		if (beginIndex < 0) {
			beginIndex = 0;
			nValues = length;
		}
		Object[] array = list.getValues();
		Object[] newArray = new Object[nValues];
		for (int i = 0; i < nValues; i++) {newArray[i] = array[beginIndex + i];}

		RunElement result = RunElement.newElement(list.getDataType());
		((RunListElement)result).fillFromArray(newArray);
		return result;
	}
}
