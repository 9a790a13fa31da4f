package com.xh.newCalendar;

import android.content.Context;

import org.joda.time.LocalDate;

/**
 * State of the home page calendar: the page it belongs to and the day it shows.
 */
public class XHCalendarNewManager {

    private static final XHCalendarNewManager INSTANCE = new XHCalendarNewManager();

    private Context context;
    private LocalDate selectedDate;

    public static XHCalendarNewManager getInstance() {
        return INSTANCE;
    }

    private XHCalendarNewManager() {
    }

    /** A home page opened: the calendar starts at today. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.selectedDate = LocalDate.now();
    }
}
