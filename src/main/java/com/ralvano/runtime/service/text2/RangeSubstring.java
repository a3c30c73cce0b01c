/*
 * Returns the characters of a text from a start index up to, but not including, an end index, so
 * "hello" with 1 and 3 gives "el".
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

public class RangeSubstring implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) throws Exception {

		RunText txt = (RunText) params[0];
		RunInteger idx1 = (RunInteger) params[1];
		RunInteger idx2 = (RunInteger) params[2];

		String result = null;
		// Out-of-range indexes, such as an end beyond the length or a start after the end, are
		// rethrown as a checked Exception with the same message.
		try {
			result = txt.getValue().substring(idx1.getValue().intValue(),
					idx2.getValue().intValue());
		} catch (IndexOutOfBoundsException e) {
			throw new Exception(e.getMessage());
		}

		return new RunText(result);
	}
}
