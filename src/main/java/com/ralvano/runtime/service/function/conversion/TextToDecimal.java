package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

/**
 * Convert a text string to a decimal.
 */
public class TextToDecimal implements ElementFunction {
	/**
	 * Convert a textual representation of a decimal to decimal.
	 *
	 * <h3 class="function-parameter">decimal</h3>
	 * <p class="function-description">The text to convert</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunText text = (RunText) args[0];
		// The parsing rules belong to RunDecimal.addValueFromString, and a false return means the
		// text was rejected.
		RunDecimal value = new RunDecimal();

		if (!value.addValueFromString(text.getValue())) {
			throw new Exception("Invalid decimal value '" + text + "'");
		}

		return value;
	}
}
