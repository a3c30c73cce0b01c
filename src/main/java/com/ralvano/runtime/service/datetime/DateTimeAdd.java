/*
 * Adds an amount of a named unit to a date-time. The unit text is matched to DateUnit, and an
 * optional zone decides whether the addition is plain wall-clock arithmetic or goes through an
 * instant in that zone.
 */
package com.ralvano.runtime.service.datetime;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;

public class DateTimeAdd implements ElementFunction {
    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        LocalDateTime dateTime = ((RunDateTime) data[0]).getValue();
        String unit = ((RunText) data[1]).getValue();
        long amount = ((RunInteger) data[2]).getValue();
        RunText zoneRunText = ((RunText) data[3]);


        DateUnit dateUnit;

        try {
            // valueOf is case-sensitive, so "days" fails while "DAYS" passes; the failure is
            // rethrown with every allowed name listed.
            dateUnit = DateUnit.valueOf(unit);
        } catch (IllegalArgumentException ex) {
            throw new Exception("Invalid unit '" + unit + "'. Allowed values are: " + Arrays.asList(DateUnit.values()));

        }

        // Without a zone the local value is shifted directly, so 00:30 plus 1 DAYS is always 00:30
        // on the next day.
        if (zoneRunText == null) {
            return new RunDateTime(dateTime.plus(amount, dateUnit.getUnit()));
        } else {
            // With a zone the amount is added to the instant, so 1 DAYS always means exactly 24
            // hours. Units an instant cannot hold (such as months or years) are added in the zone.
            ZonedDateTime zoned = dateTime.atZone(ZoneId.of(zoneRunText.getValue()));
            Instant instant = zoned.toInstant().isSupported(dateUnit.getUnit())
                    ? zoned.toInstant().plus(amount, dateUnit.getUnit())
                    : zoned.plus(amount, dateUnit.getUnit()).toInstant();
            // The shifted instant is read back in the same zone, so across a one-hour
            // spring-forward change, 00:30 plus 1 DAYS gives 01:30.
            LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, ZoneId.of(zoneRunText.getValue()));
            return new RunDateTime(localDateTime);
        }
    }
}
