package com.xh.business_module.weiget.calendar;

import java.util.List;

/**
 * What a DayPickerView reports: a picked day, a complete valid range (every day in it, in order),
 * or why a range was refused.
 */
public interface DatePickerController {

    enum FailEven {
        /** The range holds a day that may not be picked. */
        CONTAIN_NO_SELECTED,
        /** The range holds an invalid day. */
        CONTAIN_INVALID,
        /** Fewer days than the least allowed. */
        NO_REACH_LEAST_DAYS,
        /** More days than the most allowed. */
        NO_REACH_MOST_DAYS,
        /** The end comes before the start. */
        END_MT_START
    }

    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay);

    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedCells);

    void alertSelectedFail(FailEven failEven);
}
