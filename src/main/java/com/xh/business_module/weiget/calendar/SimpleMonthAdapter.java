/*
 * Draws monthCount months starting at startYear/startMonth, one RecyclerView row per month, each
 * with a title, a row of one-letter week names and a six-week grid of day cells starting on
 * Sunday. Every cell reads the shared SelectedDays to choose its look (range end, inside the
 * range, disabled or normal) and, if enabled, sends taps to onDayClick. onDayClick changes that
 * same SelectedDays object in place and redraws all months. Once the range has a last day, it
 * hands the object to the OnSelectedListener. Days are compared through CalendarDay.key().
 */
package com.xh.business_module.weiget.calendar;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Months of a date picker, one row each, with a grid of day cells. Tapping days picks a range:
 * the first tap starts it, the second ends it (in either order); with single date on, one tap
 * picks one day. Days after today can be shut off.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

    /** A calendar day; month counts from 0 like Calendar.MONTH. */
    public static class CalendarDay implements Serializable {
        public int year;
        public int month;
        public int day;

        /** Today. */
        public CalendarDay() {
            this(Calendar.getInstance());
        }

        public CalendarDay(long timeInMillis) {
            this(calendarOf(timeInMillis));
        }

        public CalendarDay(Calendar calendar) {
            this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        private static Calendar calendarOf(long timeInMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            return calendar;
        }

        /** The start (00:00 local time) of this day. */
        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            // clear() drops the current time of day, so the date falls at midnight at the start of
            // the day.
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        /** yyyymmdd, which orders days. */
        int key() {
            // A month counted from 0 fits in two digits and a day never exceeds 31, so larger keys
            // are later days: March 5, 2024 gives 2024*10000 + 2*100 + 5 = 20240205.
            return year * 10000 + month * 100 + day;
        }
    }

    /** A picked range: first and last day (the same day for one day); either may be null. */
    public static class SelectedDays<K> implements Serializable {
        private K first;
        private K last;

        public SelectedDays() {
        }

        public SelectedDays(K first, K last) {
            this.first = first;
            this.last = last;
        }

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }

    public interface OnSelectedListener {
        /** The range is complete (first and last set). */
        void onSelected(SelectedDays<CalendarDay> selectedDays);
    }

    /**
     * Six weeks cover the longest layout: a 31-day month starting on Saturday needs 6 + 31 = 37
     * cells, more than five rows of seven.
     */
    private static final int WEEKS = 6;

    private final int startYear;
    private final int startMonth;
    private final int monthCount;
    private final SelectedDays<CalendarDay> selectedDays;
    /**
     * Taken once when the adapter is built, so with enableFuture off the cutoff stays at that day
     * for the adapter's lifetime.
     */
    private final int todayKey = new CalendarDay().key();
    private boolean enableFuture = true;
    private boolean singleDate;
    private int normalColor;
    private OnSelectedListener onSelectedListener;

    /**
     * @param startMonth month of the first row, from 0
     * @param selectedDays the range shown as picked; changed in place by taps
     */
    public SimpleMonthAdapter(int startYear, int startMonth, int monthCount, SelectedDays<CalendarDay> selectedDays) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.monthCount = monthCount;
        this.selectedDays = selectedDays;
    }

    public void setEnableFuture(boolean enableFuture) {
        this.enableFuture = enableFuture;
    }

    public void setSingleDate(boolean singleDate) {
        this.singleDate = singleDate;
    }

    /** Text colour of the pickable days (0: the default). */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /** Row of the month holding this day, or -1 if it is not shown. */
    public int getPosition(CalendarDay day) {
        // Counts months from the start month: starting June 2022 (month 5), a day in February 2024
        // (month 1) gives 24 + 1 - 5 = 20.
        int position = (day.year - startYear) * 12 + day.month - startMonth;
        return position >= 0 && position < monthCount ? position : -1;
    }

    @Override
    public int getItemCount() {
        return monthCount;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.simple_month_adapter_item, parent, false);
        return new MonthHolder(view, inflater);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Starting from the 1st, adding position months crosses year ends, e.g. November (10) plus
        // 3 rows gives January (0) of the next year.
        calendar.set(startYear, startMonth, 1);
        calendar.add(Calendar.MONTH, position);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Number of blank cells before day 1: 0 when the month starts on Sunday, up to 6 when it
        // starts on Saturday.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        holder.title.setText(holder.title.getContext().getString(R.string.simple_month_adapter_title, year, month + 1));
        // A week row shows while its first cell index is below offset + days. A 28-day month
        // starting on Sunday fills rows 0 to 3 exactly (28 is not below 28), so rows 4 and 5 are
        // hidden.
        for (int week = 0; week < WEEKS; week++) {
            // a sixth row only when the month needs it
            holder.weeks[week].setVisibility(week * 7 < offset + days ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < holder.cells.length; i++) {
            // Cell i holds day i - offset + 1. With offset 3, cells 0 to 2 stay blank and cell 3
            // is day 1.
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                // INVISIBLE keeps the cell's width so the weekday columns stay aligned. The
                // listener is cleared because the holder may be reused from a month where this
                // cell was a day.
                holder.cells[i].setVisibility(View.INVISIBLE);
                holder.cells[i].setOnClickListener(null);
            } else {
                bindDay(holder.cells[i], new CalendarDay(year, month, dayOfMonth));
            }
        }
    }

    private void bindDay(TextView cell, CalendarDay day) {
        cell.setVisibility(View.VISIBLE);
        cell.setText(String.valueOf(day.day));
        int key = day.key();
        CalendarDay first = selectedDays.getFirst();
        CalendarDay last = selectedDays.getLast();
        // Either end of the range marks a cell, so a one-day range marks one cell. between is
        // strictly inside and needs both ends set.
        boolean picked = (first != null && first.key() == key) || (last != null && last.key() == key);
        boolean between = first != null && last != null && first.key() < key && key < last.key();
        boolean enabled = enableFuture || key <= todayKey;
        int textColor;
        // Range ends and inner days keep their look even when disabled. normalColor applies only
        // to enabled days outside the range, and 0 falls back to the colour resource.
        if (picked) {
            cell.setBackgroundResource(R.drawable.simple_month_adapter_day_selected);
            textColor = Color.WHITE;
        } else if (between) {
            cell.setBackgroundResource(R.drawable.simple_month_adapter_day_range);
            textColor = ContextCompat.getColor(cell.getContext(), R.color.widgets_text_selected);
        } else {
            cell.setBackground(null);
            textColor = !enabled ? ContextCompat.getColor(cell.getContext(), R.color.widgets_text_disabled)
                    : normalColor != 0 ? normalColor : ContextCompat.getColor(cell.getContext(), R.color.widgets_text_normal);
        }
        cell.setTextColor(textColor);
        cell.setEnabled(enabled);
        // The listener is set or cleared on every bind because cells are reused across months.
        cell.setOnClickListener(enabled ? v -> onDayClick(day) : null);
    }

    private void onDayClick(CalendarDay day) {
        CalendarDay first = selectedDays.getFirst();
        if (singleDate) {
            selectedDays.setFirst(day);
            selectedDays.setLast(day);
        } else if (first == null || selectedDays.getLast() != null) {
            // a new range starts
            selectedDays.setFirst(day);
            selectedDays.setLast(null);
        } else if (day.key() < first.key()) {
            selectedDays.setFirst(day);
            selectedDays.setLast(first);
        } else {
            selectedDays.setLast(day);
        }
        notifyDataSetChanged();
        // Only a range with a last day is reported. The listener gets the live object, so it may
        // reset it (DayPickerView clears last on a refused range), and later taps change it again.
        if (selectedDays.getLast() != null && onSelectedListener != null) {
            onSelectedListener.onSelected(selectedDays);
        }
    }

    public static class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final LinearLayout[] weeks = new LinearLayout[WEEKS];
        final TextView[] cells = new TextView[WEEKS * 7];

        MonthHolder(View itemView, LayoutInflater inflater) {
            super(itemView);
            title = itemView.findViewById(R.id.simple_month_adapter_title);
            LinearLayout weekNames = itemView.findViewById(R.id.simple_month_adapter_week_names);
            // The string must hold at least seven characters, one per weekday from Sunday, since
            // each is cut out by position.
            String names = itemView.getContext().getString(R.string.simple_month_adapter_week_names);
            for (int i = 0; i < 7; i++) {
                TextView name = (TextView) inflater.inflate(R.layout.simple_month_adapter_day, weekNames, false);
                name.setText(names.substring(i, i + 1));
                weekNames.addView(name);
            }
            LinearLayout grid = itemView.findViewById(R.id.simple_month_adapter_days);
            for (int week = 0; week < WEEKS; week++) {
                LinearLayout row = new LinearLayout(itemView.getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < 7; i++) {
                    TextView cell = (TextView) inflater.inflate(R.layout.simple_month_adapter_day, row, false);
                    row.addView(cell);
                    // week * 7 + i matches the cell index used in onBindViewHolder, so cells[0] is
                    // the Sunday of the first week.
                    cells[week * 7 + i] = cell;
                }
                grid.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                weeks[week] = row;
            }
        }
    }
}
