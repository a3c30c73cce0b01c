package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

/**
 * Convert integers to decimals.
 */
public class IntegerToDecimal implements ElementFunction {
	/**
	 * Convert an Integer to a Decimal.
	 *
	 * <h3 class="function-parameter">integer</h3>
	 * <p class="function-description">The integer to convert</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunInteger integer = (RunInteger) args[0];
		// Going through double is exact only up to 2^53. For example, 9007199254740993 becomes
		// 9007199254740992.
		return new RunDecimal(integer.getValue().doubleValue());
	}
}
