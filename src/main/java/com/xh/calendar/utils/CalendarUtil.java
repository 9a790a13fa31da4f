package com.xh.calendar.utils;

import org.joda.time.LocalDate;

/**
 * Date helpers of the calendar.
 */
public class CalendarUtil {

    /** The calendar day (default time zone) of a time in ms. */
    public static LocalDate getLocalDate(long timeMillis) {
        return new LocalDate(timeMillis);
    }
}
