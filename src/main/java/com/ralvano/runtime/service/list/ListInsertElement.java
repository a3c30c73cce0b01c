/*
 * Builds a new list with one element inserted at a given position, leaving the input list's values
 * in place. The inputs are the list, the element and an integer index. The method validates the
 * index, copies the values before it, places the element, and copies the rest shifted up by one.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;

public class ListInsertElement implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) throws Exception {
		RunListElement listInput, result;
		RunNonListElement elementToInsert;
		RunInteger indexElement;
		int index, insertIndex;
		int noOfValues, noOfResultValues;
		Object[] originalValues, unpackedResult;
		Object newValue;
		
		listInput = (RunListElement)inputs[0];
		elementToInsert = (RunNonListElement)inputs[1];
		indexElement = (RunInteger)inputs[2];
		index = indexElement.getValue().intValue();
		insertIndex = index;
		
		noOfValues = listInput.getNoOfValues();
		// Valid indexes run from 0 to the list length inclusive. For a list of length 3, indexes 0
		// to 3 are accepted, and 3 appends at the end.
		if(insertIndex < 0 || insertIndex > noOfValues) throw new Exception("Invalid index: list length=" + noOfValues + ", index=" + insertIndex);
		originalValues = listInput.getValues();
		
		noOfResultValues = noOfValues + 1;
		unpackedResult = new Object[noOfResultValues];
		
		for(index = 0; index < insertIndex; index++) {
			unpackedResult[index] = originalValues[index];
		}
		
		// A container element is stored as the element object itself. For any other type, only its
		// unwrapped value goes into the array.
		newValue = (elementToInsert.getDataType() == RunDataType.CONTAINER) ? elementToInsert : elementToInsert.getValue();
		unpackedResult[insertIndex] = newValue;
		
		// Tail values move up one slot. Inserting x at 1 into [a,b,c] copies b and c to slots 2
		// and 3, giving [a,x,b,c].
		for(index = insertIndex; index < noOfValues; index++) {
			unpackedResult[index + 1] = originalValues[index];
		}
		
		// The result is a fresh element of the same list data type as the input, filled from the
		// assembled array.
		result = (RunListElement)RunElement.newElement(listInput.getDataType());
		result.fillFromArray(unpackedResult);
		
		return result;
	}

}
