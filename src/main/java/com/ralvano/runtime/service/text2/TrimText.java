/*
 * Returns the text with leading and trailing characters at or below U+0020 removed by String.trim,
 * including spaces, tabs and line breaks.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class TrimText implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) {

		String txt = ((RunText) params[0]).getValue();

		return new RunText(txt.trim());
	}
}
