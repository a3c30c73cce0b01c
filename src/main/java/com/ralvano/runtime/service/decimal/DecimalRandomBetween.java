/*
 * Draws a uniformly random decimal from the range given by a minimum and a maximum, rejecting a
 * reversed range with an exception.
 */
package com.ralvano.runtime.service.decimal;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunElement;

import java.util.concurrent.ThreadLocalRandom;

public class DecimalRandomBetween implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        Double min = ((RunDecimal) data[0]).getValue();
        Double max = ((RunDecimal) data[1]).getValue();

        if (max < min) {
            throw new Exception("Invalid range: max must be >= min");
        }

        // nextDouble rejects an empty range, so an equal min and max yields that value
        if (max.doubleValue() == min.doubleValue()) {
            return new RunDecimal(min);
        }

        // The draw includes min but excludes max, so min 1.5 and max 2.5 give a value at least 1.5
        // and below 2.5.
        Double randomDouble = ThreadLocalRandom.current().nextDouble(min, max);
        return new RunDecimal(randomDouble);
    }
}
