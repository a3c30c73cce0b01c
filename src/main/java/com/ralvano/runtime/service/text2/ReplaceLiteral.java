/*
 * Replaces every occurrence of the second text in the first with the third, treating both as plain
 * characters with no pattern syntax.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class ReplaceLiteral implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) {

		final RunText text = (RunText) args[0];
		final RunText regex = (RunText) args[1];
		final RunText replacement = (RunText) args[2];

		final String strText = text.getValue();

		final String strReg = regex.getValue();

		final String strRep = replacement.getValue();

		// Whatever the variable name, String.replace does no regex matching, so "a.b" with "." and
		// "-" gives "a-b".
		String result = strText.replace(strReg, strRep);

		return new RunText(result);
	}
}
