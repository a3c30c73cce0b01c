/*
 * Tests whether a list holds a given element and wraps the answer as a boolean element. The static
 * contains does the check and picks how to compare by the element's type.
 */
package com.ralvano.runtime.service.list;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunBinaryList;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunListElement;
import com.ralvano.runtime.service.data.RunNonListElement;

public class ListContains implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] values) throws Exception {
		
		return new RunBoolean(Boolean.valueOf(contains(values)));
	}

	/**
	 * Binary elements use the binary list's own contains. Containers compare the element object
	 * against the list of contained items. All other types compare the element's raw value against
	 * the values list using equals.
	 */
	protected static boolean contains(RunElement[] values) {
		
		RunListElement list = (RunListElement)values[0];
		RunNonListElement element = (RunNonListElement)values[1];
		boolean found;
		if (element.getDataType() == RunDataType.BINARY) {found = ((RunBinaryList)list).contains((RunBinary)element);}
		else if (element.getDataType() == RunDataType.CONTAINER) {found = ((RunDataList)list).getValuesAsList().contains(element);}
		else {found = list.getValuesAsList().contains(element.getValue());}
		return found;
	}
}
