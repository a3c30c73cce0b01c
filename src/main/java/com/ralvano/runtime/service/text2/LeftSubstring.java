/*
 * Returns the first N characters of a text, where N is the integer second argument.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

public class LeftSubstring implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) throws Exception {

		String txt = ((RunText) params[0]).getValue();
		long len = ((RunInteger) params[1]).getValue();

		// Clamping means that asking for 10 characters of "abc" returns "abc" instead of failing
		// in substring.
		if (len > txt.length()) {
			len = txt.length();
		}

		return new RunText(txt.substring(0, (int) len));
	}
}
