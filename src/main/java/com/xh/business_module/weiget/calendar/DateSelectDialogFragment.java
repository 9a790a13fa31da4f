package com.xh.business_module.weiget.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.business_module.weiget.calendar.SimpleMonthAdapter.CalendarDay;
import com.xh.business_module.weiget.calendar.SimpleMonthAdapter.SelectedDays;

import java.util.Calendar;

/**
 * Dialog with a month calendar for picking a day range (or one day); the picked range goes to the
 * callback and the dialog closes. Opens at the month of the range passed in.
 */
public class DateSelectDialogFragment extends DialogFragment {

    public interface ICalendarSelectCallback {
        void onSelected(SelectedDays<CalendarDay> selectedDays);
    }

    /** Months shown before the current one. */
    private static final int MONTHS_BEFORE = 24;
    /** Months shown after the current one when future days can be picked. */
    private static final int MONTHS_AFTER = 12;

    private final SelectedDays<CalendarDay> selectedDays;
    private boolean enableFuture = true;
    private boolean singleDate;
    private int normalColor;
    private ICalendarSelectCallback iCalendarSelectCallback;

    /** Used by the framework when it recreates the dialog. */
    public DateSelectDialogFragment() {
        this(null);
    }

    /** @param days the range shown as picked at first, or null; it is copied, not changed */
    public DateSelectDialogFragment(SelectedDays<CalendarDay> days) {
        selectedDays = days == null ? new SelectedDays<>() : new SelectedDays<>(days.getFirst(), days.getLast());
    }

    /**
     * @param days         the range shown as picked at first, or null; it is copied, not changed
     * @param enableFuture off: days after today can't be picked
     */
    public DateSelectDialogFragment(SelectedDays<CalendarDay> days, boolean enableFuture) {
        this(days);
        this.enableFuture = enableFuture;
    }

    /** Off: days after today can't be picked. */
    public void setEnableFuture(boolean enableFuture) {
        this.enableFuture = enableFuture;
    }

    /** Text colour of the pickable days. */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    /** On: one tap picks one day. */
    public void setSingleDate(boolean singleDate) {
        this.singleDate = singleDate;
    }

    public void setiCalendarSelectCallback(ICalendarSelectCallback iCalendarSelectCallback) {
        this.iCalendarSelectCallback = iCalendarSelectCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.date_select_dialog_fragment, container, false);
        root.findViewById(R.id.date_select_dialog_fragment_close).setOnClickListener(v -> dismiss());

        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -MONTHS_BEFORE);
        int monthCount = MONTHS_BEFORE + 1 + (enableFuture ? MONTHS_AFTER : 0);
        SimpleMonthAdapter adapter = new SimpleMonthAdapter(start.get(Calendar.YEAR), start.get(Calendar.MONTH),
                monthCount, selectedDays);
        adapter.setEnableFuture(enableFuture);
        adapter.setSingleDate(singleDate);
        adapter.setNormalColor(normalColor);
        adapter.setOnSelectedListener(days -> {
            if (iCalendarSelectCallback != null) {
                iCalendarSelectCallback.onSelected(days);
            }
            dismissAllowingStateLoss();
        });

        RecyclerView list = root.findViewById(R.id.date_select_dialog_fragment_months);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // opens at the picked month, else at the current month
        int position = selectedDays.getFirst() == null ? -1 : adapter.getPosition(selectedDays.getFirst());
        list.scrollToPosition(position >= 0 ? position : MONTHS_BEFORE);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(
                getResources().getDimensionPixelSize(R.dimen.date_select_dialog_fragment_width),
                getResources().getDimensionPixelSize(R.dimen.date_select_dialog_fragment_height));
    }
}
