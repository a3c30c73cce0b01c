/*
 * Adds up every decimal in a list argument in order, returning 0.0 for an empty list.
 */
package com.ralvano.runtime.service.decimal;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunDecimalList;
import com.ralvano.runtime.service.data.RunElement;

public class DecimalSum implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        Double[] decimals = ((RunDecimalList) data[0]).getValues();
        double result = 0;

        for (int i = 0; i < decimals.length; i++) {
            Double d = decimals[i];
            // Null entries are skipped rather than failing, so [1.5, null, 2.0] sums to 3.5.
            if (d != null) {
                result += d;
            }
        }

        return new RunDecimal(result);
    }
}
