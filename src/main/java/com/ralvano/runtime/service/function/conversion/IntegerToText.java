package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

/**
 * Convert integers to text.
 */
public class IntegerToText implements ElementFunction {
	/**
	 * Convert an Integer to text.
	 *
	 * <h3 class="function-parameter">integer</h3>
	 * <p class="function-description">The integer to convert</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
     * <br />
	 * <h3 class="function-parameter">radix</h3>
	 * <p class="function-description">The text radix - base 10 (decimal) default or base 16 (hexadecimal)</p>
	 * <p class="function-parameter-info">Optional parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		long value = ((RunInteger) args[0]).getValue();
		// The radix slot must exist, though it may be null.
		RunInteger radixParam = (RunInteger) args[1];
		int radix = 10;

		if (radixParam != null) {
			// The radix is narrowed to int, so a large radix value wraps.
			radix = radixParam.getValue().intValue();
		}

		// Long.toString uses base 10 for any radix outside 2 to 36. Digits are lowercase with a
		// leading minus, e.g. -255 in base 16 gives "-ff".
		return new RunText(Long.toString(value, radix));
	}
}
