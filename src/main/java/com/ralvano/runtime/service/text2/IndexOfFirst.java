/*
 * Finds where the second text first occurs in the first and returns that position as an integer,
 * or -1 when it does not occur.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

public class IndexOfFirst implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] params) {

		final RunText text = (RunText) params[0];
		final RunText txtFrom = (RunText) params[1];

		final String strText = text.getValue();
		final String strFrom = txtFrom.getValue();

		// Searching "hello" for "lo" gives 3; an empty search text gives 0.
		final int idxFound = strText.indexOf(strFrom);
		RunInteger result = new RunInteger(Long.valueOf(idxFound));

		return result;
	}
}
