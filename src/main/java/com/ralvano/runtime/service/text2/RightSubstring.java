/*
 * Returns the last N characters of a text, where N is the integer second argument.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

public class RightSubstring implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) throws Exception {

		String txt = ((RunText) params[0]).getValue();
		long len = ((RunInteger) params[1]).getValue();

		int l = txt.length();
		if (len > l) {
			len = l;
		}

		// For "hello" and 3, l is 5 and substring(2) gives "llo"; a larger N is clamped first, so
		// the whole text comes back.
		return new RunText(txt.substring(l - ((int) len)));
	}
}
