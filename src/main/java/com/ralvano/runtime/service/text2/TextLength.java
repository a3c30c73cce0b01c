/*
 * Returns the length of the first text as an integer element, counted in UTF-16 char units, so a
 * character outside the Basic Multilingual Plane counts as 2.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

public class TextLength implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] params) {

		final RunText text = (RunText) params[0];
		final String strText = text.getValue();

		final RunInteger result = new RunInteger(Long.valueOf(strText.length()));

		return result;
	}
}
