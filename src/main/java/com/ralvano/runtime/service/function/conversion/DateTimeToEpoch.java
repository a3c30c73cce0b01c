package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Convert date/times to epoch time.
 */
public class DateTimeToEpoch implements ElementFunction {
    /**
     * Convert a date/time to epoch time.
     *
     * <h3 class="function-parameter">date/time</h3>
     * <p class="function-description">THe date/time to convert</p>
     * <p class="function-parameter-info">Required parameter</p>
     *
     * <br />
     * <h3 class="function-parameter">time zone</h3>
     * <p class="function-description">The time zone ID for the time zone whose current session
     * is the source of the epoch time calculation</p>
     * <p class="function-parameter-info">Optional parameter</p>
     *
     * @param args The argument list
     * @return The element
     */
    @Override
    public final RunElement apply(RunElement[] args) throws Exception {
        // The args array must hold two slots even when no zone is given.
        LocalDateTime value = ((RunDateTime) args[0]).getValue();
        RunText timeZoneId = (RunText) args[1];

        // With no zone, the system default zone applies, so the same date/time gives different
        // epoch values on hosts in different zones.
        if (timeZoneId == null) {
            return new RunInteger(value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        else {
            // An unknown zone ID makes ZoneId.of throw. The result is in milliseconds, e.g.
            // 1970-01-01T00:00 in "UTC" gives 0.
            return new RunInteger(value.atZone(ZoneId.of(timeZoneId.getValue())).toInstant().toEpochMilli());
        }
    }
}
