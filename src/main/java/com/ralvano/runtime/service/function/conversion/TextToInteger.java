package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

/**
 * Convert a text string to an integer.
 */
public class TextToInteger implements ElementFunction {
	/**
	 * Convert a textual representation of an integer to integer.
	 *
	 * <h3 class="function-parameter">text</h3>
	 * <p class="function-description">The text to convert</p>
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
	    String text = ((RunText) args[0]).getValue();
        // The radix slot must exist, though it may be null.
        RunInteger radixParam = (RunInteger) args[1];
        int radix = 10;

        if (radixParam != null) {
            // The radix is narrowed to int, so a large radix value wraps.
            radix = radixParam.getValue().intValue();
        }

        try {
		    // For example, "ff" with radix 16 gives 255. A leading sign is accepted, but a "0x"
		    // prefix is not.
		    return new RunInteger(Long.parseLong(text, radix));
        }
        catch (NumberFormatException e) {
		    // This also covers values outside the long range and a radix outside 2 to 36, since
		    // both raise NumberFormatException.
		    throw new Exception("Invalid integer value '" + text + "' using radix " + radix);
        }
	}
}
