/*
 * Joins two required and two optional text arguments, in order, into one text value.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

public class ConcatTexts implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) {

		String first = ((RunText) params[0]).getValue();
		String second = ((RunText) params[1]).getValue();
		// A null third or fourth slot adds nothing, so "a", "b", null, "d" gives "abd"; the array
		// must still have all four slots.
		RunText third = (RunText) params[2]; // optional
		String thrv = third == null ? "" : ((RunText) params[2]).getValue();
		RunText fourth = (RunText) params[3]; // optional
		String fthv = fourth == null ? "" : ((RunText) params[3]).getValue();

		return new RunText(first + second + thrv + fthv);
	}
}
