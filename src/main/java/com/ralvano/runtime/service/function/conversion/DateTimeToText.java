package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.support.SlurpUtils;

import java.time.format.DateTimeFormatter;

/**
 * Convert date/times to text
 */
public class DateTimeToText implements ElementFunction {
    /**
     * Convert a date/time to text.
     *
     * <h3 class="function-parameter">date/time</h3>
     * <p class="function-description">THe date/time to convert</p>
     * <p class="function-parameter-info">Required parameter</p>
     *
     * <br />
     * <h3 class="function-parameter">pattern</h3>
     * <p class="function-description">The pattern to use to format the output</p>
     * <p class="function-parameter-info">Optional parameter</p>
     *
     * @param args The argument list
     * @return The element
     */
    @Override
    public final RunElement apply(RunElement[] args) throws Exception {
        // The pattern slot must exist, though it may be null.
        RunDateTime dateTime = (RunDateTime) args[0];
        RunText pattern = (RunText) args[1];

        if (pattern == null) {
            // With no pattern, the output is the element's own toString form.
            return new RunText(dateTime.toString());
        }
        else {
            // The pattern is screened before use. A LocalDateTime carries no zone, so formatting a
            // zone field would fail at format time.
            SlurpUtils.checkNoZoneSymbols(pattern.getValue());
            // An invalid pattern makes ofPattern throw IllegalArgumentException, which propagates
            // as is.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern.getValue());
            return new RunText(dateTime.getValue().format(formatter));
        }
    }
}
