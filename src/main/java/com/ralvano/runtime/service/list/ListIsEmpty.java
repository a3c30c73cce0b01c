/*
 * Returns a run-time boolean that is true when the list in the first input holds no values.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;

public class ListIsEmpty implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) throws Exception {
		RunListElement listInput;
		int noOfValues;
		
		listInput = (RunListElement)inputs[0];
		noOfValues = listInput.getNoOfValues();
		
		// The decision rests only on the value count, so a list holding only null values counts as
		// not empty.
		return new RunBoolean(Boolean.valueOf(noOfValues == 0));
	}

}
