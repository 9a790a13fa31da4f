// Stand-in for SingleDateAndTimePicker (not served): shows the selected hour and minute; selectDate is what a wheel scroll does.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends TextView {

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private Date date = new Date();
    private Date minDate;
    private boolean amPm;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        show();
    }

    public void setSelectorColor(int color) {
    }

    public void setIsAmPm(boolean amPm) {
        this.amPm = amPm;
        show();
    }

    public void setDefaultDate(Date date) {
        this.date = date;
        show();
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    /** Moves the wheels up to the minimum when they stand before it. */
    public void checkPickersMinMax() {
        if (minDate != null && date.before(minDate)) {
            selectDate(calendar(minDate));
        }
    }

    /** Turns the wheels to this time (no earlier than the minimum) and tells the listeners. */
    public void selectDate(Calendar calendar) {
        Date picked = calendar.getTime();
        date = minDate != null && picked.before(minDate) ? minDate : picked;
        show();
        for (OnDateChangedListener l : listeners) {
            l.onDateChanged(getText().toString(), date);
        }
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    private void show() {
        setText(new SimpleDateFormat(amPm ? "hh:mm a" : "HH:mm", Locale.getDefault()).format(date));
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
