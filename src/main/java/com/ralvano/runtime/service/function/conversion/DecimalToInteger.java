package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

/**
 * Convert decimals to integers.
 */
public class DecimalToInteger implements ElementFunction {
	/**
	 * Convert a Decimal to an Integer.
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
		// longValue() drops the fraction rather than rounding, e.g. 2.9 gives 2 and -2.9 gives -2.
		return new RunInteger(decimal.getValue().longValue());
	}
}
