/*
 * Returns a new list holding the first list's values followed by the second list's values, typed
 * after the first list.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;

public class ListConcat implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list1 = (RunListElement)values[0];
		RunListElement list2 = (RunListElement)values[1];
		// A null first list is replaced by an empty list of the second list's base type, so the
		// result copies only the second list.
		if (list1 == null) {list1 = (RunListElement)RunElement.newElement(list2.getBaseDataType().getType(), true);}
		int length1 = list1.getNoOfValues();
		Object[] array1 = list1.getValues();
		int length2 = list2.getNoOfValues();
		Object[] array2 = list2.getValues();
		Object[] newArray = new Object[length1 + length2];
		for (int i = 0; i < length1; i++) {newArray[i] = array1[i];}
		// The second list's values start at offset length1. For example, lengths 2 and 3 put them
		// in slots 2 to 4.
		for (int i = 0; i < length2; i++) {newArray[length1 + i] = array2[i];}

		RunElement result = RunElement.newElement(list1.getDataType());
		((RunListElement)result).fillFromArray(newArray);
		return result;
	}
}
