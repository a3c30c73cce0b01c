package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;

public class ListCreateNulls implements ElementFunction {
	/*
	 * Creates an empty list of the same type, or one of equal length holding only nulls
	 */
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		RunListElement list = (RunListElement)values[0];
		RunBoolean iterProp = (RunBoolean)values[1];
		RunListElement result = (RunListElement)RunElement.newElement(list.getDataType());
		// A null or false flag leaves the result empty. Otherwise it has the input's length with
		// every slot null.
		if (iterProp != null && iterProp.getValue()) {
			int noOfValues = list.getNoOfValues();
			result.fillRepeated(null, noOfValues);
		}
		return result;
	}
}
