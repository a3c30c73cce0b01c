/*
 * Tests whether every non-null value of the first list also appears in the second list. The test
 * is exposed both as a boolean run-time element and as a static helper that NotSubset reuses.
 * Binary lists are delegated to the binary list's own containment check.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinaryList;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;

import java.util.List;

public class Subset implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) throws Exception {
		return new RunBoolean(Boolean.valueOf(isSubset(inputs)));
	}
	
	/**
	 * The first input is the contained list and the second is the containing list. Only the first
	 * list's type chooses the branch.
	 */
	protected static boolean isSubset(RunElement[] inputs) {
		boolean isSubset;
		RunListElement firstList, secondList, containingList, containedList;;
		List<?> containedValues, containingValues;
		
		firstList = (RunListElement)inputs[0];
		secondList = (RunListElement)inputs[1];
		
		// Non-binary lists are compared value by value through their List view.
		if(firstList.getDataType() != RunDataType.BINARY_LIST) {
			isSubset = true;
			containedList = firstList;
			containingList = secondList;
			containedValues = containedList.getValuesAsList();
			containingValues = containingList.getValuesAsList();
			
			// null values are skipped
			for(Object containedElement: containedValues) {
				if(containedElement != null) {
					// Each value is looked up with List.contains, so duplicates need not match in
					// count. For example, [1,1,null] is a subset of [1,2], and an empty first list
					// gives true.
					if(!containingValues.contains(containedElement)) {
						isSubset = false;
						break;
					}
				}
			}
		} else {
			// For binary lists, the second list is asked whether it contains all of the first.
			isSubset = ((RunBinaryList)secondList).containsAll((RunBinaryList)firstList);
			
		}
		
		return isSubset;
	}

}
