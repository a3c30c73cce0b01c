/*
 * Converts a decimal to an integer by truncating toward zero, so 2.9 gives 2 and -2.9 gives -2;
 * NaN gives 0 and out-of-range values clamp to the long limits.
 */
package com.ralvano.runtime.service.decimal;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

public class DecimalToInteger implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        Double d = ((RunDecimal) data[0]).getValue();
        return new RunInteger(d.longValue());
    }
}
