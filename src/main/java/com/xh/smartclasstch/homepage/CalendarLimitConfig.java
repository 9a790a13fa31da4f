package com.xh.smartclasstch.homepage;

import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;

/**
 * Filters of the calendar view, which the classroom lists follow when they become visible
 * (ClassListPresenter.isSameLimit). The class type starts at the first class type item; the class
 * filter starts unset.
 */
public class CalendarLimitConfig {

    private static final CalendarLimitConfig INSTANCE = new CalendarLimitConfig();

    private FilterItem classTypeFilterItem;
    private FilterItem classNameFilterItem;

    public static CalendarLimitConfig getInstance() {
        return INSTANCE;
    }

    private CalendarLimitConfig() {
    }

    public FilterItem getClassTypeFilterItem() {
        if (classTypeFilterItem == null) {
            classTypeFilterItem = FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems().get(0);
        }
        return classTypeFilterItem;
    }

    public FilterItem getClassNameFilterItem() {
        return classNameFilterItem;
    }
}
