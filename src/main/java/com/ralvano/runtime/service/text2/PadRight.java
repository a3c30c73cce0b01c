/*
 * Pads a text to a target length with a fill character, on the right here or on the left when
 * PadLeft calls the shared pad method.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

public class PadRight implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) {

		return pad(params, true);
	}

	/**
	 * Arguments are the text, the target length, an optional fill text and an optional truncate
	 * flag; the array needs all four slots even when the last two are null.
	 */
	public static RunText pad(RunElement[] params, boolean right) {

		String text = ((RunText) params[0]).getValue();
		int length = ((RunInteger) params[1]).getValue().intValue();

		// optional param
		RunText padChar = (RunText) params[2];
		String pad = " ";
		if (padChar != null && padChar.getValue().length() > 0) {
			// Only the first character of the fill text is used; a null or empty fill keeps the
			// space default.
			pad = padChar.getValue().substring(0, 1);
		}

		// optional param
		RunBoolean trim = (RunBoolean) params[3];
		boolean truncate = false;
		if (trim != null) {
			truncate = trim.getValue();
		}

		// "ab" padded to length 5 with "*" gives "ab***", or "***ab" when called from PadLeft.
		int len = length - text.length();
		if (len > 0) {
			String p = "";
			for (int i = 0; i < len; i++) {
				p += pad;
			}
			if (right) {
				text += p;
			} else {
				text = p + text;
			}
		} else {
			// Longer text is cut only when the flag is true, and the left part is kept on both
			// sides, so "abcdef" to 3 gives "abc".
			if (truncate) {
				text = text.substring(0, length);
			}
		}

		return new RunText(text);
	}
}
