package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

/**
 * Convert base 64 data to text.
 */
public class Base64ToText implements ElementFunction {
	/**
	 * Convert base 64 text to the text it encodes.
	 *
	 * <h3 class="function-parameter">base 64</h3>
	 * <p class="function-description">The base 64 data</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		// Decoding is shared with Base64ToBinary and fails the same way on invalid input.
		RunText text = (RunText) args[0];

		RunBinary value = new RunBinary();

		if (!value.addValueFromString(text.getValue())) {
			throw new Exception("Invalid base64 encoding '" + text + "'");
		}

		// The decoded bytes become a String using the platform default charset, so non-ASCII text
		// depends on the host's setting.
		return new RunText(new String(value.getValue()));
	}
}
