/*
 * Subtracts the second decimal from the first in double arithmetic, so argument order matters: 5.0
 * and 2.0 give 3.0, while swapped they give -3.0.
 */
package com.ralvano.runtime.service.decimal;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;

public class DecimalSubtract implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        RunDecimal decimal1 = (RunDecimal) data[0];
        RunDecimal decimal2 = (RunDecimal) data[1];

        return new RunDecimal(decimal1.getValue() - decimal2.getValue());
    }
}
