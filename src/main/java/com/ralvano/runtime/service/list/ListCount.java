/*
 * Returns how many values the list in the first input holds, widened from int to long and wrapped
 * as a run-time integer. Any later inputs are not read.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;

public class ListCount implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) {
		RunListElement listInput;
		int noOfValues;
		
		listInput = (RunListElement)inputs[0];
		noOfValues = listInput.getNoOfValues();
		
		return new RunInteger(Long.valueOf(noOfValues));
	}

}
