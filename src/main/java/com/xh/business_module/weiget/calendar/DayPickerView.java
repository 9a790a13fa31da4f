package com.xh.business_module.weiget.calendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Scrolling list of months for picking a date range, with limits on its length in days. A range
 * outside the limits is refused (alertSelectedFail) and the pick starts over.
 */
public class DayPickerView extends RecyclerView {

    /** What to show and allow: months from yearStart / monthStart (from 0), range length limits. */
    public static class DataModel {
        public int yearStart;
        public int monthStart;
        public int monthCount;
        public int leastDaysNum;
        public int mostDaysNum;
        public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays;
    }

    private SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> mSelectedDays;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setParameter(DataModel model, DatePickerController controller) {
        mSelectedDays = model.selectedDays != null ? model.selectedDays : new SimpleMonthAdapter.SelectedDays<>();
        SimpleMonthAdapter adapter = new SimpleMonthAdapter(model.yearStart, model.monthStart, model.monthCount, mSelectedDays);
        adapter.setOnSelectedListener(selectedDays -> {
            List<SimpleMonthAdapter.CalendarDay> days = daysOf(selectedDays.getFirst(), selectedDays.getLast());
            DatePickerController.FailEven fail = null;
            if (days.isEmpty()) {
                fail = DatePickerController.FailEven.END_MT_START;
            } else if (days.size() < model.leastDaysNum) {
                fail = DatePickerController.FailEven.NO_REACH_LEAST_DAYS;
            } else if (model.mostDaysNum > 0 && days.size() > model.mostDaysNum) {
                fail = DatePickerController.FailEven.NO_REACH_MOST_DAYS;
            }
            if (fail != null) {
                selectedDays.setLast(null);
                getAdapter().notifyDataSetChanged();
                controller.alertSelectedFail(fail);
                return;
            }
            controller.onDayOfMonthSelected(selectedDays.getLast());
            controller.onDateRangeSelected(days);
        });
        setAdapter(adapter);
    }

    /** The range picked last (first and last day). */
    public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> getRangeDays() {
        return mSelectedDays;
    }

    /** Every day from first to last, both included; empty when last is before first. */
    private static List<SimpleMonthAdapter.CalendarDay> daysOf(SimpleMonthAdapter.CalendarDay first, SimpleMonthAdapter.CalendarDay last) {
        List<SimpleMonthAdapter.CalendarDay> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(first.year, first.month, first.day);
        Calendar end = Calendar.getInstance();
        end.clear();
        end.set(last.year, last.month, last.day);
        while (!c.after(end)) {
            days.add(new SimpleMonthAdapter.CalendarDay(c));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
