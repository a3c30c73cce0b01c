/*
 * Searches like a plain first-occurrence lookup, but starts at the index given as the third
 * argument and returns -1 if no match starts at or after it.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

public class IndexOfFrom implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] params) {

		final RunText text = (RunText) params[0];
		final RunText txtFrom = (RunText) params[1];
		final RunInteger idxFrom = (RunInteger) params[2];

		final String strText = text.getValue();
		final String strFrom = txtFrom.getValue();

		// String.indexOf treats a negative start as 0 and a start past the end as no match, so
		// "abcabc", "bc", 2 gives 4.
		final int idxFound = strText.indexOf(strFrom, idxFrom.getValue()
				.intValue());
		RunInteger result = new RunInteger(Long.valueOf(idxFound));

		return result;
	}
}
