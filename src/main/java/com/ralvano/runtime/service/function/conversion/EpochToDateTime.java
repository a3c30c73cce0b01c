package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

/**
 * Convert epoch time to date/time.
 */
public class EpochToDateTime implements ElementFunction {
    /**
     * Convert an epoch time number to date/time.
     *
     * <h3 class="function-parameter">time</h3>
     * <p class="function-description">The epoch time to convert</p>
     * <p class="function-parameter-info">Required parameter</p>
     *
     * <br />
     * <h3 class="function-parameter">time zone</h3>
     * <p class="function-description">The time zone ID for the time zone to which the output will be
     * adapted for its current time</p>
     * <p class="function-parameter-info">Optional parameter</p>
     *
     * @param args The argument list
     * @return The element
     */
    @Override
    public final RunElement apply(RunElement[] args) throws Exception {
        // The value is epoch milliseconds, not seconds.
        long value = ((RunInteger) args[0]).getValue();
        RunText timeZone = (RunText) args[1];

        // With no zone, the system default zone applies, so the same epoch gives different local
        // times on different hosts.
        if (timeZone == null) {
            return new RunDateTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(value), ZoneId.systemDefault()));
        }
        else {
            // An unknown zone ID makes ZoneId.of throw. For example, 0 in "UTC" gives
            // 1970-01-01T00:00.
            return new RunDateTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(value), ZoneId.of(timeZone.getValue())));
        }
    }
}
