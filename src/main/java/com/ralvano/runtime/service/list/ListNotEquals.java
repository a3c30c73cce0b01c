/*
 * Returns a run-time boolean that is true when the two list inputs are not equal, according to the
 * list element's equals method.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;

public class ListNotEquals implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) throws Exception {
		boolean areEqual;
		RunListElement firstList, secondList;
		
		firstList = (RunListElement)inputs[0];
		secondList = (RunListElement)inputs[1];
		// The result depends entirely on RunListElement.equals, so any notion of equality across
		// types or orders comes from there.
		areEqual = firstList.equals(secondList);
		
		return new RunBoolean(Boolean.valueOf(!areEqual));
	}

}
