package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

/**
 * Convert text to difference.
 */
public class TextDifference implements ElementFunction {
	/**
	 * Get difference between two strings.
	 *
	 * <h3 class="function-parameter">expected</h3>
	 * <p class="function-description">Expected string</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * <br />
	 * <h3 class="function-parameter">unexpected</h3>
	 * <p class="function-description">Actual string</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		// Both arguments must be non-null texts, and the first is dereferenced for the comparison.
		String expected = ((RunText) args[0]).getValue();
		String actual = ((RunText) args[1]).getValue();

		// The comparison is exact and case-sensitive.
		if (expected.equals(actual)) {
			// Equal strings give null, not an empty text.
			return null;
		}
		else {
			// When the strings differ, the first argument is returned unchanged.
			return new RunText(expected);
		}
	}
}
