package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

/**
 * Convert decimals to text.
 */
public class DecimalToText implements ElementFunction {
	/**
	 * Convert a Decimal to text.
	 *
	 * <h3 class="function-parameter">decimal</h3>
	 * <p class="function-description">The decimal to convert</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunDecimal decimal = (RunDecimal) args[0];
		// The text is Double.toString of the value, so whole numbers keep ".0" and large values
		// use exponent form, e.g. "1.0E10".
		return new RunText(Double.toString(decimal.getValue().doubleValue()));

	}
}
