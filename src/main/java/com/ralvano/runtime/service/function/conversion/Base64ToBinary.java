package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

/**
 * Convert base 64 text to binary.
 */
public class Base64ToBinary implements ElementFunction {
    /**
     * Convert a base 64 text value to binary.
     *
     * <h3 class="function-parameter">value</h3>
     * <p class="function-description">The base 64 text</p>
     * <p class="function-parameter-info">Required parameter</p>
     *
     * @param args The argument list
     * @return The element
     */
    @Override
    public final RunElement apply(RunElement[] args) throws Exception {
        // A non-text argument fails at this cast.
        RunText text = (RunText) args[0];

        RunBinary value = new RunBinary();

        // addValueFromString reports bad input by returning false, so the check turns that into an
        // exception naming the text.
        if (!value.addValueFromString(text.getValue())) {
            throw new Exception("Invalid base64 encoding '" + text + "'");
        }

        return value;
    }
}
