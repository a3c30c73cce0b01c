/*
 * Returns the current moment as a local date-time in the zone named by the first argument, or in
 * the JVM default zone when that argument is null.
 */
package com.ralvano.runtime.service.datetime;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class DateTimeNow implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) {
        RunText timeZoneText = (RunText) data[0];

        if (timeZoneText == null) {
            return new RunDateTime(LocalDateTime.ofInstant(Instant.now(), ZoneId.systemDefault()));
        } else {
            // ZoneId.of throws for a zone id it does not recognise, so no result is returned then.
            return new RunDateTime(LocalDateTime.ofInstant(Instant.now(), ZoneId.of(timeZoneText.getValue())));
        }
    }
}
