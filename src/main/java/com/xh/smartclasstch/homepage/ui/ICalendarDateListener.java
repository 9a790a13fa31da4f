package com.xh.smartclasstch.homepage.ui;

/**
 * Told when the calendar's chosen date changes.
 */
public interface ICalendarDateListener {

    void onDateChange(String date);
}
