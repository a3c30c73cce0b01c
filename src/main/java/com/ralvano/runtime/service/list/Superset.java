/*
 * Tests whether the first list holds every non-null value of the second list. It is the mirror of
 * Subset, with the roles of the two inputs swapped, and NotSuperset reuses its static helper.
 * Binary lists use the binary list's own containment check.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinaryList;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;

import java.util.List;

public class Superset implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) throws Exception {
		return new RunBoolean(Boolean.valueOf(isSuperset(inputs)));
	}
	
	/**
	 * The first input is the containing list and the second is the contained list. The branch
	 * depends only on the first list's type.
	 */
	protected static boolean isSuperset(RunElement[] inputs) {
		boolean isSuperset;
		RunListElement firstList, secondList, containingList, containedList;;
		List<?> containedValues, containingValues;
		
		firstList = (RunListElement)inputs[0];
		secondList = (RunListElement)inputs[1];
		
		if(firstList.getDataType() != RunDataType.BINARY_LIST) {
			containingList = firstList;
			containedList = secondList;
			containingValues = containingList.getValuesAsList();
			containedValues = containedList.getValuesAsList();
			isSuperset = true;
			
			// null values are skipped
			for(Object containedElement: containedValues) {
				if(containedElement != null) {
					// Nulls in the second list are ignored, and repeated values need only one
					// match. For example, [1,2] is a superset of [2,2,null], and any list is a
					// superset of an empty one.
					if(!containingValues.contains(containedElement)) {
						isSuperset = false;
						break;
					}
				}
			}
		} else {
			// For binary lists, the first list is asked whether it contains all of the second.
			isSuperset = ((RunBinaryList)firstList).containsAll((RunBinaryList)secondList);
			
		}
		
		return isSuperset;
	}

}
