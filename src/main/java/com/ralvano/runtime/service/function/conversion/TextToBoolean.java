package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

/**
 * Convert a text string to a boolean.
 */
public class TextToBoolean implements ElementFunction {
	/**
	 * Convert a textual representation of a boolean to boolean.
	 *
	 * <h3 class="function-parameter">value</h3>
	 * <p class="function-description">The text to convert</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		RunText text = (RunText) args[0];
		// A false return from addValueFromString marks text it could not read as a boolean.
		RunBoolean value = new RunBoolean();

		if (!value.addValueFromString(text.getValue())) {
			// The message embeds the RunText element itself, through its toString form.
			throw new Exception("Invalid boolean value '" + text + "'");
		}

		return value;
	}
}
