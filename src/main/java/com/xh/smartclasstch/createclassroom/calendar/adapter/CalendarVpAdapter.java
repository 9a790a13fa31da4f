/*
 * Pages a week strip over 52 weeks, starting at the Monday of the week in which the adapter was
 * created. Each page is a WeekFragment built from arguments holding its Monday and the selected
 * day. A tap on a day that is not in the past goes out as a ContextMessage. Every live page hears
 * that message and re-marks itself, and the adapter's own selectDateTime is updated through the
 * pager. Page fragments are therefore only loosely tied to the adapter.
 */
package com.xh.smartclasstch.createclassroom.calendar.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xh.common.util.ContextMessage;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * The week pages of the time picker, from the current week on. Tapping a day (today or later)
 * sends "action_create_class_check_change" with that day.
 */
public class CalendarVpAdapter extends FragmentStatePagerAdapter {

    public static final String ACTION_DAY_CHANGE = "action_create_class_check_change";
    /** A year of weeks ahead. */
    private static final int WEEK_COUNT = 52;

    /**
     * withDayOfWeek(1) is Monday in Joda's ISO week, and the time is set to midnight. Example:
     * created on a Thursday at 14:30, this is that week's Monday at 00:00.
     */
    private final DateTime firstMonday = new DateTime().withDayOfWeek(1).withTimeAtStartOfDay();
    /**
     * Updated from WeekFragment.onMessage, so pages built later by getItem start with the latest
     * tapped day.
     */
    private DateTime selectDateTime;

    public CalendarVpAdapter(FragmentManager fm, DateTime selectDateTime) {
        // Only the page on screen reaches the resumed state; pages next to it stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.selectDateTime = selectDateTime;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Dates travel as millis in the arguments so the fragment can be rebuilt from its saved
        // state without the adapter.
        args.putLong("monday", weekChange(position).getMillis());
        args.putLong("selected", selectDateTime.getMillis());
        WeekFragment fragment = new WeekFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return WEEK_COUNT;
    }

    /** The Monday of the week on page position. */
    public DateTime weekChange(int position) {
        // Example: position 2 gives the Monday two weeks after firstMonday; position 51 is the
        // last page.
        return firstMonday.plusWeeks(position);
    }

    /** One week, Monday to Sunday; the chosen day is marked. */
    public static class WeekFragment extends Fragment implements ContextMessage.IMessageListener {

        /**
         * Day labels, where index i is the day monday.plusDays(i).
         */
        private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};
        private LinearLayout days;
        private DateTime monday;
        private LocalDate selected;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Both values are turned back into dates in the default time zone.
            monday = new DateTime(requireArguments().getLong("monday"));
            selected = new LocalDate(requireArguments().getLong("selected"));
            days = new LinearLayout(requireContext());
            LocalDate today = new LocalDate();
            for (int i = 0; i < 7; i++) {
                DateTime day = monday.plusDays(i);
                TextView tv = new TextView(requireContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(WEEK[i] + "\n" + day.getDayOfMonth());
                // LocalDate.toString gives the ISO date, for example 2024-03-05.
                tv.setContentDescription(day.toLocalDate().toString());
                // Dates are compared without times, so today stays enabled even after its start.
                boolean past = day.toLocalDate().isBefore(today);
                tv.setEnabled(!past);
                if (!past) {
                    // day is a new local variable in each pass, so each listener sends its own
                    // date.
                    tv.setOnClickListener(v -> ContextMessage.sendMsg(ACTION_DAY_CHANGE, day));
                }
                // Width 0 with weight 1 splits the row into seven equal columns.
                days.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            mark();
            // Registered only once the views exist and removed in onDestroyView, so onMessage
            // always has days to mark. Every page with a view gets the message, which clears an
            // old mark on other weeks.
            ContextMessage.addMessageListener(this);
            return days;
        }

        @Override
        public void onDestroyView() {
            // Removed before the view is destroyed, so no message reaches a page without a view.
            ContextMessage.removeMessageListener(this);
            super.onDestroyView();
        }

        @Override
        public void onMessage(String action, Object data) {
            if (ACTION_DAY_CHANGE.equals(action)) {
                // data must be a DateTime; the sender is the click listener above.
                selected = ((DateTime) data).toLocalDate();
                // The page view's parent is checked for being a ViewPager that uses this adapter;
                // only then is the adapter's selectDateTime updated.
                if (days.getParent() instanceof ViewPager
                        && ((ViewPager) days.getParent()).getAdapter() instanceof CalendarVpAdapter) {
                    ((CalendarVpAdapter) ((ViewPager) days.getParent()).getAdapter()).selectDateTime = (DateTime) data;
                }
                mark();
            }
        }

        private void mark() {
            for (int i = 0; i < 7; i++) {
                TextView tv = (TextView) days.getChildAt(i);
                // Matches by date only, so one day per page is marked at most, and none on pages
                // of other weeks.
                boolean chosen = monday.plusDays(i).toLocalDate().equals(selected);
                tv.setSelected(chosen);
                // Three text colors: the chosen day, an enabled day, and a disabled past day.
                tv.setTextColor(chosen ? Color.WHITE : tv.isEnabled() ? Color.parseColor("#B3FFFFFF") : Color.parseColor("#4DFFFFFF"));
                tv.setBackgroundColor(chosen ? Color.parseColor("#3D7BFF") : Color.TRANSPARENT);
            }
        }
    }
}
