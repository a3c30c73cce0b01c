/*
 * Returns a new list of at most the first n values of the input list.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;

public class ListTakeFirst implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		int nValues = ((RunInteger)values[1]).getValue().intValue();
		if (nValues < 0) {throw new Exception("Invalid count: " + nValues);}

		int length = list.getNoOfValues();
		// A count above the length is capped. For example, asking for 5 from 3 values returns all
		// 3, and a count of 0 gives an empty list.
		if (length < nValues) {nValues = length;}
		Object[] array = list.getValues();
		Object[] newArray = new Object[nValues];
		for (int i = 0; i < nValues; i++) {newArray[i] = array[i];}

		RunElement result = RunElement.newElement(list.getDataType());
		((RunListElement)result).fillFromArray(newArray);
		return result;
	}
}
