/*
 * Builds a new list by splicing every value of a second list into a first list at a given index.
 * The first list's values before the index come first, then all values of the second list, then
 * the first list's remaining values. The result takes the first list's data type.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;

public class ListInsertList implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) throws Exception {
		RunListElement firstList, elementsToInsert, result;
		RunInteger indexElement;
		int index, insertIndex;
		int noOfFirstValues, noOfSecondValues, noOfResultValues;
		Object[] unpackedResult, firstValues, secondValues;
		
		firstList = (RunListElement)inputs[0];
		elementsToInsert = (RunListElement)inputs[1];
		indexElement = (RunInteger)inputs[2];
		index = indexElement.getValue().intValue();
		insertIndex = index;
		
		noOfFirstValues = firstList.getNoOfValues();
		firstValues = firstList.getValues();
		
		noOfSecondValues = elementsToInsert.getNoOfValues();
		secondValues = elementsToInsert.getValues();
		
		// The index may range from 0 to the first list's length inclusive, so an index equal to
		// the length appends. An empty second list yields a copy of the first.
		if(insertIndex < 0 || insertIndex > noOfFirstValues) throw new Exception("Invalid index: list length=" + noOfFirstValues + ", index=" + insertIndex);
		
		noOfResultValues = noOfFirstValues + noOfSecondValues;
		unpackedResult = new Object[noOfResultValues];
		
		for(index = 0; index < insertIndex; index++) {
			unpackedResult[index] = firstValues[index];
		}
		
		// The inserted values occupy slots insertIndex to insertIndex plus the second length minus
		// one. They are copied as stored, with no unwrapping of container elements.
		for(index = 0; index < noOfSecondValues; index++) {
			unpackedResult[insertIndex + index] = secondValues[index];
		}
		
		// The rest of the first list moves up by the second list's length. For [a,b,c], [x,y] and
		// index 1, b and c land in slots 3 and 4, giving [a,x,y,b,c].
		for(index = insertIndex; index < noOfFirstValues; index++) {
			unpackedResult[index + noOfSecondValues] = firstValues[index];
		}
		
		// Because the result type comes from the first list only, the second list's values are
		// assumed to fit that type.
		result = (RunListElement)RunElement.newElement(firstList.getDataType());
		result.fillFromArray(unpackedResult);
		
		return result;
	}

}
