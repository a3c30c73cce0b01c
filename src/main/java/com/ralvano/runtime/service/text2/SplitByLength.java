/*
 * Cuts a text into consecutive chunks of a fixed length and returns them as a text list, with the
 * last chunk holding whatever remains.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.runtime.service.data.RunTextList;

import java.util.ArrayList;
import java.util.List;

public class SplitByLength implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) {

		String input = ((RunText) params[0]).getValue();
		int length = ((RunInteger) params[1]).getValue().intValue();

		List<String> parts = new ArrayList<String>();
		int pos = 0;
		int size;
		int n = input.length();
		// A zero length would never advance pos, so it is refused unless the text is empty; empty
		// input yields an empty list.
		if (length == 0 && n > 0) {
			throw new IllegalArgumentException("Chunk length must be greater than zero");
		}
		while (pos < n) {
			// "abcdefg" with 3 gives "abc", "def" and "g".
			size = n - pos > length ? length : n - pos;
			parts.add(input.substring(pos, pos + size));
			pos += size;
		}

		return new RunTextList(parts);
	}
}
