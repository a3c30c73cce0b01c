/*
 * Returns the part of a text from a given index to its end.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

public class SubstringFrom implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) throws Exception {

		RunText txt = (RunText) params[0];
		RunInteger index = (RunInteger) params[1];

		String result = null;
		// "hello" from 2 gives "llo" and an index equal to the length gives an empty text, while a
		// negative or larger index is rethrown as a checked Exception with the same message.
		try {
			result = txt.getValue().substring(index.getValue().intValue());
		} catch (IndexOutOfBoundsException e) {
			throw new Exception(e.getMessage());
		}

		return new RunText(result);
	}
}
