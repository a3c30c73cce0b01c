/*
 * Reinterprets a local date-time from one zone into another: the value is pinned to the input
 * zone, turned into an instant and read back as local time in the output zone.
 */
package com.ralvano.runtime.service.datetime;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class DateTimeConvertZone implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) {
        RunDateTime outDateTime = (RunDateTime) data[0];

        RunText inZone = (RunText) data[1];
        RunText outZone = (RunText) data[2];

        LocalDateTime inLocalDateTime = outDateTime.getValue();
        Instant instant;

        // A missing zone on either side falls back to the JVM default zone.
        if (inZone == null) {
            instant = inLocalDateTime.atZone(ZoneId.systemDefault()).toInstant();
        } else {
            instant = inLocalDateTime.atZone(ZoneId.of(inZone.getValue())).toInstant();
        }

        LocalDateTime outLocalDateTime;

        if (outZone == null) {
            outLocalDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
        } else {
            // For example, 12:00 read in UTC and written to a zone at +02:00 becomes 14:00.
            outLocalDateTime = LocalDateTime.ofInstant(instant, ZoneId.of(outZone.getValue()));
        }

        return new RunDateTime(outLocalDateTime);
    }
}
