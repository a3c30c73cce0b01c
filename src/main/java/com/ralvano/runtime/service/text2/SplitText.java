/*
 * Splits the first text around matches of the second, read as a regular expression, and returns
 * the pieces as a text list.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.runtime.service.data.RunTextList;

public class SplitText implements ElementFunction {
	@Override
	public final RunElement apply(RunElement[] params) {
		final RunText text = (RunText) params[0];
		final RunText separator = (RunText) params[1];

		final String strText = text.getValue();
		final String strSeparator = separator.getValue();

		// A limit of -1 keeps trailing empty pieces, so "a,b," split on "," gives "a", "b" and "".
		final String[] strResult = strText.split(strSeparator, -1);

		return new RunTextList(strResult);
	}
}
