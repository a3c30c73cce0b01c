/*
 * Rounds a decimal to the given scale with half-up rounding; a negative scale rounds left of the
 * point, so 1250 at scale -2 gives 1300.
 */
package com.ralvano.runtime.service.decimal;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalRound implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        Double d = ((RunDecimal) data[0]).getValue();
        int scale = ((RunInteger) data[1]).getValue().intValue();

        // new BigDecimal keeps the exact binary value, so 2.675, stored just below that, rounds to
        // 2.67 at scale 2.
        BigDecimal bigDecimal = new BigDecimal(d).setScale(scale, RoundingMode.HALF_UP);

        return new RunDecimal(bigDecimal.doubleValue());
    }
}
