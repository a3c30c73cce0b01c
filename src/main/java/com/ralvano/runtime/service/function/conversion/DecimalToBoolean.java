package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;

/**
 * Convert decimals to booleans.
 */
public class DecimalToBoolean implements ElementFunction {
    /**
     * Convert a Decimal to a Boolean.
     *
     * <h3 class="function-parameter">value</h3>
     * <p class="function-description">The decimal value to convert</p>
     * <p class="function-parameter-info">Required parameter</p>
     *
     * @param args The argument list
     * @return The element
     */
    @Override
    public final RunElement apply(RunElement[] args) throws Exception {
        RunDecimal decimal = (RunDecimal) args[0];
        // The comparison is done on the double value of the decimal.
        double value = decimal.getValue().doubleValue();

        // Only exactly 1.0 maps to true and only 0.0 maps to false. Since -0.0 == 0.0, negative
        // zero gives false.
        if (value == 1.0) {
            return new RunBoolean(true);
        }
        else if (value == 0.0) {
            return new RunBoolean(false);
        }
        else {
            // Any other value throws, including 0.5 and NaN.
            throw new IllegalArgumentException("'" + value + "' is not valid boolean value");
        }
    }
}
