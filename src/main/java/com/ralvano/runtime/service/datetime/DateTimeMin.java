/*
 * Returns the earlier of two date-times, compared as local values with no zone.
 */
package com.ralvano.runtime.service.datetime;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunElement;

import java.time.LocalDateTime;

public class DateTimeMin implements ElementFunction {

    @Override
    public final RunElement apply(RunElement[] data) throws Exception {
        LocalDateTime dateTime1 = ((RunDateTime) data[0]).getValue();
        LocalDateTime dateTime2 = ((RunDateTime) data[1]).getValue();

        // When the two are equal, isBefore is false and the second argument is returned, which
        // holds the same value.
        if (dateTime1.isBefore(dateTime2)) {
            return new RunDateTime(dateTime1);
        } else {
            return new RunDateTime(dateTime2);
        }
    }
}
