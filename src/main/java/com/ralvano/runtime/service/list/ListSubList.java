/*
 * Returns a new list of the values from a begin index up to, but not including, an end index.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;

public class ListSubList implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		int beginIndex = ((RunInteger)values[1]).getValue().intValue();
		int endIndex = ((RunInteger)values[2]).getValue().intValue();
		int length = list.getNoOfValues();
		// Both indexes may equal length and may equal each other, which gives an empty list. For
		// example, length 5 allows 5 to 5 but rejects 3 to 2.
		if (beginIndex < 0 || beginIndex > length || endIndex < 0 || endIndex > length || endIndex < beginIndex) {
			throw new Exception("Invalid indexes: list length=" + length + ", BeginIndex=" + beginIndex + ", EndIndex=" + endIndex);
		}

		Object[] array = list.getValues();
		Object[] newArray = new Object[endIndex - beginIndex];
		// Slot i of the input goes to slot i-beginIndex. For example, begin 2 and end 4 copy slots
		// 2 and 3 into slots 0 and 1.
		for (int i = beginIndex; i < endIndex; i++) {newArray[i - beginIndex] = array[i];}

		RunElement result = RunElement.newElement(list.getDataType());
		((RunListElement)result).fillFromArray(newArray);
		return result;
	}
}
