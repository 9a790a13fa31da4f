package com.xh.calendar;

import org.joda.time.LocalDate;

import java.util.HashMap;
import java.util.Map;

/**
 * Which days of the month calendar have classes, so the calendar lights those days. The class
 * lists report each day they load.
 */
public class XhCalendarDataManager {

    private static final XhCalendarDataManager INSTANCE = new XhCalendarDataManager();

    private final Map<LocalDate, Boolean> dayHasClass = new HashMap<>();

    public static XhCalendarDataManager getInstance() {
        return INSTANCE;
    }

    private XhCalendarDataManager() {
    }

    /** The list of this day was loaded: hasClass says whether it holds any classes. */
    public synchronized void callbackLocalDate(LocalDate date, boolean hasClass) {
        dayHasClass.put(date, hasClass);
    }
}
