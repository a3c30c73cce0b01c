/*
 * Replaces only the first match of a regular expression in the text with the replacement text.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class ReplaceFirstRegex implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] args) {

		final RunText text = (RunText) args[0];
		final RunText regex = (RunText) args[1];
		final RunText replacement = (RunText) args[2];

		final String strText = text.getValue();

		final String strRegEx = regex.getValue();

		final String strRep = replacement.getValue();

		// The pattern follows java.util.regex syntax, and in the replacement "$1" inserts a group
		// while a literal dollar or backslash must be escaped.
		String result = strText.replaceFirst(strRegEx, strRep);

		return new RunText(result);
	}
}
