/*
 * Returns the absolute value of a decimal via Math.abs, so -2.5 becomes 2.5, -0.0 becomes 0.0 and
 * NaN stays NaN.
 */
package com.ralvano.runtime.service.decimal;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;

public class DecimalAbs implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        Double d = ((RunDecimal) data[0]).getValue();
        return new RunDecimal(Math.abs(d));
    }
}
