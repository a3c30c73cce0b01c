package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.runtime.service.data.RunText;

/**
 * Convert an element to a text value. The non-text element must be a simple (not a list) element.
 */
public class ElementToText implements ElementFunction {
	/**
	 * Convert an element to text.
	 *
	 * <h3 class="function-parameter">element</h3>
	 * <p class="function-description">The element to convert</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * <br />
	 * <h3 class="function-parameter">default</h3>
	 * <p class="function-description">The default text to return</p>
	 * <p class="function-parameter-info">Required parameter</p>
	 *
	 * @param args The argument list
	 * @return The element
	 */
	@Override
	public final RunElement apply(RunElement[] args) throws Exception {
		// A list element fails this cast. A null element passes and takes the default branch.
		RunNonListElement element = (RunNonListElement) args[0];
		// The default is read even when the element is present, so this slot must always hold a
		// non-null text.
		String defaultValue = ((RunText) args[1]).getValue();

		if (element == null) {
			return new RunText(defaultValue);
		}
		else {
			// The result is the element's own toString form, whatever its type.
			return new RunText(element.toString());
		}
	}
}
