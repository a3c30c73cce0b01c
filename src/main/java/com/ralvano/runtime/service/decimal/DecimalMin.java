/*
 * Returns the smaller of two decimals via Math.min, which returns NaN if either argument is NaN
 * and ranks -0.0 below 0.0.
 */
package com.ralvano.runtime.service.decimal;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;

public class DecimalMin implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        RunDecimal decimal1 = (RunDecimal) data[0];
        RunDecimal decimal2 = (RunDecimal) data[1];

        return new RunDecimal(Math.min(decimal1.getValue(), decimal2.getValue()));
    }
}
