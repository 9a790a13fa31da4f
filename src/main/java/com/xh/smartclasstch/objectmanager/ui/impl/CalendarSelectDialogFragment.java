/*
 * Shows a date-range picker in a fixed-size dialog and reports the chosen range once. The caller
 * builds it with a starting range and sets the callback. initView then sets up a 36-month
 * DayPickerView that starts twelve months back, preselects the range and scrolls to its first
 * month. When the picker reports at least two cells, the fragment reads the range back from the
 * picker after 300 ms, passes it to the callback and closes itself. Invalid picks show a toast
 * instead.
 */
package com.xh.smartclasstch.objectmanager.ui.impl;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.weiget.calendar.DatePickerController;
import com.xh.business_module.weiget.calendar.DayPickerView;
import com.xh.business_module.weiget.calendar.SimpleMonthAdapter;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.LLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.util.Calendar;
import java.util.List;

public class CalendarSelectDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**映射控件*/
    private DayPickerView dayPickerView;
    private ImageView ivClose;
    private ICalendarSelectCallback iCalendarSelectCallback;
    /**
     * Range shown and later reported; it is null only after the no-argument constructor, in which
     * case the dialog closes at once.
     */
    private SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> calendarDaySelectedDays;
    /** Used when the system recreates the fragment; it has no range then and closes itself. */
    public CalendarSelectDialogFragment() {
    }

    public CalendarSelectDialogFragment(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> calendarDaySelectedDays) {
        // Wraps the caller's first and last days in a new holder, so the picker, which receives
        // this field, never gets the caller's holder object.
        this.calendarDaySelectedDays =new SimpleMonthAdapter.SelectedDays<>(calendarDaySelectedDays.getFirst(),calendarDaySelectedDays.getLast());
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_calendar_select;
    }

    @Override
    protected void initView() {
        dayPickerView = generateFindViewById(R.id.dpv_calendar);
        ivClose=generateFindViewById(R.id.iv_close);
        ivClose.setOnClickListener(this::onClick);
        // Checked after the close button is wired but before initData, which dereferences the
        // range and would fail on null.
        if (calendarDaySelectedDays == null) {
            dismiss();
            return;
        }
        initData();
    }

    private void initData() {
        DayPickerView.DataModel  dataModel=new DayPickerView.DataModel();
        Calendar calendar = Calendar.getInstance();
        // Rolled back one year; this calendar sets the picker's first month and is also the base
        // for the scroll offset at the end of this method.
        calendar.add(Calendar.YEAR,-1);
        //默认当前月的前一年同一个月为开始
        dataModel.yearStart=calendar.get(Calendar.YEAR);
        dataModel.monthStart=calendar.get(Calendar.MONTH);
        //显示36个月
        dataModel.monthCount=36;
        //选择范围最少的天数
        dataModel.leastDaysNum=1;
        //选择限制2个月间隔
        dataModel.mostDaysNum=62;
        dataModel.selectedDays= calendarDaySelectedDays;
        dayPickerView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay) {
                LLog.d("xhhyj","onDayOfMonthSelected:"+calendarDay.year+calendarDay.month+calendarDay.day);
            }
            @Override
            public void onDateRangeSelected(final List<SimpleMonthAdapter.CalendarDay> selectedCells) {
                LLog.d("xhhyj","onDateRangeSelected:"+selectedCells.size());

                // Deferred by 300 ms on the close icon's handler; the callback fires only for two
                // or more cells, so a single tapped day waits for an end day.
                ivClose.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //两个才回调
                        if(selectedCells.size()>=2){
                            if (dayPickerView != null) {
                                // The range comes from the picker, not from the cell list; if the
                                // picker view is gone, the previous range is reported.
                                calendarDaySelectedDays = dayPickerView.getRangeDays();
                            }
                            if(iCalendarSelectCallback!=null){
                                iCalendarSelectCallback.onSelected(calendarDaySelectedDays);
                            }
                            dismiss();
                        }
                    }
                },300);
            }

            @Override
            public void alertSelectedFail(DatePickerController.FailEven failEven) {
                //弹出不符合的内容
                ToastUtils.showLong(getFailStr(failEven));
            }
        });
        //如果有进来的日期范围，需要定位到起始的月份
        int bewteenMouth = (calendarDaySelectedDays.getFirst().year - calendar.get(Calendar.YEAR)) * 12
                + calendarDaySelectedDays.getFirst().month - calendar.get(Calendar.MONTH);
        dayPickerView.scrollToPosition(bewteenMouth);
    }

    /**
     * Maps each known failure to its message; any other value gets the generic error text.
     */
    private String getFailStr(DatePickerController.FailEven failEven) {
        if(failEven== DatePickerController.FailEven.CONTAIN_NO_SELECTED){
            return "日期被占用";
        }else if (failEven== DatePickerController.FailEven.CONTAIN_INVALID){
            return "所选日期范围内有无效的日期";
        }else if (failEven== DatePickerController.FailEven.NO_REACH_LEAST_DAYS){
            return "所选的日期范围小于最小限制";
        }else if (failEven== DatePickerController.FailEven.NO_REACH_MOST_DAYS){
            return "间隔日期最长为2个月";
        }else if (failEven== DatePickerController.FailEven.END_MT_START){
            return "结束日期不能在开始日期之前";
        }
        return "日期选择错误";
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isNetConnected, int network) {

    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    public void onClick(View view) {
        // Only the close icon dismisses, but every click is still passed to the tracking helper
        // afterwards.
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface ICalendarSelectCallback{
        void onSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedCells);
    }

    public ICalendarSelectCallback getiCalendarSelectCallback() {
        return iCalendarSelectCallback;
    }

    public void setiCalendarSelectCallback(ICalendarSelectCallback iCalendarSelectCallback) {
        this.iCalendarSelectCallback = iCalendarSelectCallback;
    }
}
