/*
 * Finds the position of the last value in the list input (inputs[0]) that equals the single
 * element (inputs[1]). The result is a run-time integer holding -1 when nothing matches.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;

public class ListLastIndexOf implements ElementFunction {
	
	@Override
	public final RunElement apply(RunElement[] inputs) throws Exception {
		RunListElement listInput;
		RunNonListElement nonListInput;
		long unpackedResult;
		
		listInput = (RunListElement)inputs[0];
		nonListInput = (RunNonListElement)inputs[1];
		
		// Container lists are searched for the element object cast to RunData. Other lists are
		// searched for the element's unwrapped value. For example, with [5,7,5] and 5, the result
		// is 2, not 0.
		if(listInput.getDataType() == RunDataType.CONTAINER_LIST) {
			unpackedResult = ((RunDataList)listInput).getValuesAsList().lastIndexOf((RunData)nonListInput);
		} else {
			unpackedResult = listInput.getValuesAsList().lastIndexOf(nonListInput.getValue());
		}
		
		return new RunInteger(Long.valueOf(unpackedResult));
	}

}
