package com.xh.newCalendar.bean;

import org.joda.time.LocalDate;

import java.io.Serializable;

/**
 * The days one page of the week calendar covers, first and last day included.
 */
public class RangeDateBean implements Serializable {

    private final LocalDate startDate;
    private final LocalDate endDate;

    public RangeDateBean(LocalDate startDate, LocalDate endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
