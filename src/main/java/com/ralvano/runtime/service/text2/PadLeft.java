/*
 * Left-pads text by delegating to PadRight.pad with right set to false, so both share one argument
 * layout.
 */
package com.ralvano.runtime.service.text2;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;

public class PadLeft implements ElementFunction {

	@Override
	public final RunElement apply(RunElement[] params) {

		return PadRight.pad(params, false);
	}
}
