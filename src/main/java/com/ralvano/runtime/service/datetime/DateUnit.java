/*
 * Lists the unit names DateTimeAdd accepts and maps each to the ChronoUnit used in its arithmetic;
 * names must match exactly, in upper case.
 */
package com.ralvano.runtime.service.datetime;

import java.time.temporal.ChronoUnit;

enum DateUnit {

    YEARS(ChronoUnit.YEARS),
    MONTHS(ChronoUnit.MONTHS),
    DAYS(ChronoUnit.DAYS),
    HOURS(ChronoUnit.HOURS),
    MINUTES(ChronoUnit.MINUTES),
    SECONDS(ChronoUnit.SECONDS),
    MILLIS(ChronoUnit.MILLIS),
    NANOS(ChronoUnit.NANOS);

    private ChronoUnit unit;

    DateUnit(ChronoUnit unit) {
        this.unit = unit;
    }

    public final ChronoUnit getUnit() {
        return unit;
    }
}
