package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

/**
 * Convert integers to booleans.
 */
public class IntegerToBoolean implements ElementFunction {
    /**
     * Convert a Integer to a Boolean.
     *
     * <h3 class="function-parameter">value</h3>
     * <p class="function-description">The integer value to convert</p>
     * <p class="function-parameter-info">Required parameter</p>
     *
     * @param args The argument list
     * @return The element
     */
    @Override
    public final RunElement apply(RunElement[] args) throws Exception {
        RunInteger integer = (RunInteger) args[0];
        // RunInteger holds a boxed Long, and it is unboxed here.
        long value = integer.getValue();

        // Only 1 and 0 are accepted. Any other value, e.g. 2 or -1, throws instead of being
        // treated as truthy.
        if (value == 1) {
            return new RunBoolean(true);
        }
        else if (value == 0) {
            return new RunBoolean(false);
        }
        else {
            throw new IllegalArgumentException("'" + value + "' is not valid boolean value");
        }
    }
}
