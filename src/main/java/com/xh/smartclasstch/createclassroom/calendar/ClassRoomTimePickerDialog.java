/*
 * A full-screen dialog fragment in which the user picks a class day, a start time and a duration,
 * then hands the resulting start/end pair to an OnConfirmClickListener. Setup reads the arguments
 * bundle (maximum duration, preset mode, whether to run a server time check, an optional previous
 * pick). Three inputs feed shared state: onMessage replaces selectDateTime with a new day, the
 * time picker sets selectHour/selectMinute, and the seek bar sets selectProgress. Each input ends
 * in changeTimeLongAndConfirmTime, which rebuilds startTime/endTime and the confirm label. Confirm
 * optionally validates through TimeCheckHelper, then callBack stores the range in
 * CreateClassroomTimeManager, notifies the listener and dismisses.
 */
package com.xh.smartclasstch.createclassroom.calendar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.CreateClassRoomResponseBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.calendar.adapter.CalendarVpAdapter;
import com.xh.smartclasstch.createclassroom.calendar.bean.CalendarCallBackBean;
import com.xh.smartclasstch.createclassroom.calendar.view.BubbleSeekBar;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.createclassroom.helper.TimeCheckHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.joda.time.DateTime;

/**
 * @des 开始上课配置
 */

public class ClassRoomTimePickerDialog extends BaseDialogFragment  implements ContextMessage.IMessageListener {

    private View ivClose;
    private TextView tvMaxTime;
    private TextView tvCurrentYearMonth;
    private TextView tvConfirm;
    private TextView tvTimeLong;
    private BubbleSeekBar seekBarTime;
    private View tvClear;
    private TextView tvTimeUnChange;
    private ViewPager weekPager;
    private SingleDateAndTimePicker singleDateAndTimePicker;
    private LinearLayout llConfirm;
    private View clTimeLong;
    private CalendarVpAdapter calendarVpAdapter;
    //获取当前第几个星期
    private int currentPosition = 0;

    //seekbar相关
    private static final int MAX_TIME_LONG =180;// 最大的上课时长
    /**
     * Despite the method name getCurrentDateAfterTenMinutes, this is the offset it applies: on
     * today's date the picker's minimum becomes now plus 14 minutes.
     */
    private static final int DEFAULT_AFTER_NOW =14; //当前时间后的分钟，默认14分钟
    /**
     * Enforced only when a drag finishes, in getProgressOnFinally; values from config or arguments
     * are not raised to this floor.
     */
    private final int MIN_CLASS_TIME_LONG = 10; //最小上课时长
    private boolean showClearTime;
    /**
     * Captured once at construction and used as "today" for every same-day comparison and as the
     * baseline for the week offset, so it does not advance while the dialog stays open.
     */
    private DateTime defaultSelectDateTime =new DateTime();
    /**
     * Duration in minutes; clamped to the maximum in setViews and afterwards changed only by a
     * finished seek-bar drag.
     */
    private int selectProgress = ClassRoomConfig.getInstance().getClassTimeLong(); //默认选择时长
    private OnConfirmClickListener confirmClickListener;
    /**
     * startTime and endTime stay null until setConfirmTime runs; the confirm click does nothing
     * while either is null.
     */
    private Date startTime;
    private Date endTime;
    private Date restoreStartDate = new Date();
    /**
     * Only the calendar date of this value is used for the start; hour and minute come from
     * selectHour/selectMinute.
     */
    private DateTime selectDateTime;
    private boolean isPreSetClass; //预设课堂，上课时长不可调整
    //时分
    private int selectHour;
    /**
     * In the branch without a default value, selectHour and selectMinute keep their initial 0
     * until the time picker's listener reports a date.
     */
    private int selectMinute;
    private String tag= getClass().getSimpleName();
    private TimeCheckHelper checkHelper;
    /**
     * When false, confirm skips the server request and calls callBack directly.
     */
    private boolean checkTime;


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected int getRootViewLayout() {
        return R.layout.teacher_dialog_class_room_time_picker;
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        checkHelper= new TimeCheckHelper();
        findViews();
        // setViews must run before initListener because it sets showClearTime, which decides
        // whether the clear listener is attached at all.
        setViews();
        initListener();

    }

    private void findViews() {
        tvCurrentYearMonth = generateFindViewById(R.id.tv_current_month);
        weekPager = generateFindViewById(R.id.view_pager);
        singleDateAndTimePicker = generateFindViewById(R.id.single_day_picker);
        tvMaxTime = generateFindViewById(R.id.tv_max_time);
        seekBarTime = generateFindViewById(R.id.seek_bar_time);
        tvConfirm = generateFindViewById(R.id.tv_confirm);
        llConfirm = generateFindViewById(R.id.ll_confirm);
        ivClose = generateFindViewById(R.id.iv_close);
        tvTimeLong = generateFindViewById(R.id.tv_time_long);
        tvTimeUnChange = generateFindViewById(R.id.tv_class_time);
        tvClear = generateFindViewById(R.id.tv_clear);
        clTimeLong = generateFindViewById(R.id.cl_time_long);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addMessageListener in initListener so onMessage is not delivered to a
        // destroyed fragment.
        ContextMessage.removeMessageListener(this);
    }

    /**
     * 页面赋值操作
     */
    private void setViews() {
        showClearTime = CreateClassroomTimeManager.getInstance().config.showClearTime();
        tvClear.setVisibility(showClearTime? View.VISIBLE:View.GONE);
        singleDateAndTimePicker.setSelectorColor(ContextCompat.getColor(Objects.requireNonNull(getContext()),android.R.color.transparent));
        Bundle arguments = getArguments();
        // Falls back to 180 minutes when the caller passes no maximum.
        int maxTimeLong = arguments.getInt("maxTimeLong", MAX_TIME_LONG);
        isPreSetClass = arguments.getBoolean("isPreSetClass",false);
        checkTime = arguments.getBoolean("checkTime", false);

        // Preset mode overrides the passed maximum, forces the duration to the configured preset
        // length and disables dragging.
        if (isPreSetClass){
            maxTimeLong = ClassRoomConfig.getInstance().getPreSetClassTimeLong();
            selectProgress = maxTimeLong;
            seekBarTime.setEnabled(!isPreSetClass);
        }
        CalendarCallBackBean defaultValue = arguments.getParcelable("default_value");

        // Example: a configured default of 45 with a maximum of 30 gives 30; with a maximum of 180
        // it stays 45.
        selectProgress = Math.min(maxTimeLong, selectProgress);

        //设置SeekBar的最大时长和小刻度
        seekBarTime.setMax(maxTimeLong);
        // One section per 5 minutes, so a maximum of 180 yields 36 sections.
        seekBarTime.setSectionCount(maxTimeLong/5);
        if (isPreSetClass){
            //正计时模式
            tvMaxTime.setVisibility(View.GONE);
            tvTimeUnChange.setText(String.format(getString(R.string.class_max_time_stand_str),selectProgress));
        }else {
            tvMaxTime.setVisibility(View.VISIBLE);
            tvMaxTime.setText(String.format(getString(R.string.class_max_time_str),maxTimeLong));
        }
        HLog.d(tag,"maxTimeLong="+maxTimeLong+",selectProgress="+selectProgress);

        // 带入的 开始时间、结束时间。
        if (defaultValue!=null){
            // Restores a previous pick: hour and minute come from the start date, while the
            // duration still comes from selectProgress; the passed end date is only logged.
            restoreStartDate = defaultValue.getStartDate();
            selectDateTime = new DateTime(restoreStartDate.getTime());
            selectHour = selectDateTime.getHourOfDay();
            selectMinute = selectDateTime.getMinuteOfHour();
            singleDateAndTimePicker.setDefaultDate(restoreStartDate);
            Date endDate = defaultValue.getEndDate();
            seekBarTime.setProgress(selectProgress);
            changeTimeLongAndConfirmTime();

            // Number of weeks between the restored day and today, used below as the initial
            // ViewPager page.
            currentPosition =  DateUtils.getDatePoorWeek(selectDateTime,defaultSelectDateTime);
            // Replaces the formatter held in DateUtils's static field with a default
            // SimpleDateFormat before the two log calls that follow.
            DateUtils.simpleDateFormat = new SimpleDateFormat();
            HLog.v(tag,"传入进来的开始日期："+DateUtils.getDate2LStr2(restoreStartDate));
            HLog.v(tag,"传入进来的结束日期："+DateUtils.getDate2LStr2(endDate));
             //选中当天时，最早可选时间为当前时间14分钟后
            if (selectDateTime.toLocalDate().equals(defaultSelectDateTime.toLocalDate())){
                singleDateAndTimePicker.setMinDate(getCurrentDateAfterTenMinutes());
            }

        }else {
            //没有传递进来使用默认值
            // 设置时长文字
            updateSeekBarText(selectProgress);
            // 设置进度
            seekBarTime.setProgress(selectProgress);
            // No previous pick: the selected day starts as today, and the earliest time is now
            // plus 14 minutes.
            selectDateTime = defaultSelectDateTime;

            singleDateAndTimePicker.setMinDate(getCurrentDateAfterTenMinutes());
            singleDateAndTimePicker.checkPickersMinMax();
        }


        //初始设置
        setTopYearMonthDate(selectDateTime.withDayOfWeek(1));
        singleDateAndTimePicker.setIsAmPm(false);
        //在 Fragment 中嵌套 Fragment 使用ViewPager时，需要使用getChildFragmentManager
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The adapter is built around the selected day, and setCurrentItem then shows the page for
        // the week offset computed above.
        calendarVpAdapter = new CalendarVpAdapter(childFragmentManager, selectDateTime);
        weekPager.setOffscreenPageLimit(2);
        weekPager.setAdapter(calendarVpAdapter);
        weekPager.setCurrentItem(currentPosition);
        clTimeLong.setVisibility(CreateClassroomTimeManager.getInstance().config.showTimeLong()?View.VISIBLE:View.GONE);

    }


    private void initListener() {
        //滑动监听事件
        weekPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // weekChange maps the page index to a DateTime whose year and month are shown in
                // the header; the selected day itself changes only through onMessage.
                DateTime time = calendarVpAdapter.weekChange(position);
                setTopYearMonthDate(time);
            }
        });
        //添加监听
        ContextMessage.addMessageListener(this);
        seekBarTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                //仅在5的整数倍时更新时长显示
                if (progress%5 == 0){
                    updateSeekBarText(progress);
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar seekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                // Example: a drag released at 5 is pushed back to 10 with a toast, so
                // selectProgress becomes 10 before the confirm text is rebuilt.
                if (progress < MIN_CLASS_TIME_LONG){
                    seekBarTime.setProgress(MIN_CLASS_TIME_LONG);
                    ToastUtils.showShort("上课时长最低为"+MIN_CLASS_TIME_LONG+"分钟");
                    progress = MIN_CLASS_TIME_LONG;
                }
                selectProgress = progress;
                changeTimeLongAndConfirmTime();
            }
        });

        //关闭
        ivClose.setOnClickListener(view -> {
            // Closes without calling the listener, leaving the stored last begin/end times
            // untouched.
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        });
        // Only hour and minute are read from the picker's date; the day part of the start always
        // comes from selectDateTime.
        singleDateAndTimePicker.addOnDateChangedListener((displayed, date) -> {
            DateTime DateTime = new DateTime(date.getTime());
            selectHour = DateTime.hourOfDay().get();
            selectMinute = DateTime.minuteOfHour().get();
            changeTimeLongAndConfirmTime();

        });
        //确认
        llConfirm.setOnClickListener(view -> {
            // 防快速点击
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                // A click intercepted as too quick is still tracked but does nothing else.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // The check times are stored before the request; the last begin/end times are written
            // only later, in callBack, once the range is accepted.
            if (startTime!=null && endTime!=null){
                CreateClassroomTimeManager.getInstance().setCheckLastBeginTime(startTime.getTime());
                CreateClassroomTimeManager.getInstance().setCheckLastEndTime(endTime.getTime());

                requestCheckTime();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The clear button gets a listener only when the config shows it; without a confirm
        // listener a clear click neither resets the times nor closes the dialog.
        if (showClearTime){
            //清除
            tvClear.setOnClickListener(view -> {
                // 防快速点击
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (confirmClickListener != null) {
                    CreateClassroomTimeManager.getInstance().setLastBeginTime(0);
                    CreateClassroomTimeManager.getInstance().setLastEndTime(0);
                    confirmClickListener.clearTime();
                    dismissAllowingStateLoss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

    }

    /**
     * No times are passed to timeCheck here; the check begin/end values were just written to
     * CreateClassroomTimeManager by the confirm click.
     */
    private void requestCheckTime() {
        if (checkTime) {
            CommonDialogHelper.getInstance().showProgress(false);
            checkHelper.timeCheck(new BaseRequestCallBack<CreateClassRoomResponseBean>() {
                @Override
                public void successCallBack(CreateClassRoomResponseBean responseBean) {
                    CommonDialogHelper.getInstance().hideProgress();
                    // 校验成功
                    if (responseBean.getCode() == 200) {
                        HLog.v("ClassRoomTimePickerDialog", "时间校验成功:" + GsonUtil.toJsonStr(responseBean));
                        callBack();
                    } else {
                        showIllegalTimeChoose(responseBean.getMsg());
                        HLog.v("ClassRoomTimePickerDialog", "时间校验失败SuccessError:" + responseBean.getCode() + " msg:" + responseBean.getMsg());
                    }
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    // Transport failure hides the progress, logs, shows code and message together
                    // in a toast, and leaves the dialog open.
                    CommonDialogHelper.getInstance().hideProgress();
                    ZhLog.operLogToSave("时间校验失败failedCallBack:" + code + " msg:" + msg);
                    ToastUtils.showShort(code + msg);
                }
            });
        }else {
            callBack();
        }
    }

    /**
     * Reached only after the confirm click's null check, so startTime and endTime are set; the
     * dialog is dismissed even when no listener is registered.
     */
    protected void callBack(){
        if (confirmClickListener != null) {
            CreateClassroomTimeManager.getInstance().setLastBeginTime(startTime.getTime());
            CreateClassroomTimeManager.getInstance().setLastEndTime(endTime.getTime());
            CalendarCallBackBean cb = new CalendarCallBackBean(startTime, endTime, selectProgress);
            confirmClickListener.onConfirm(cb);
        }
        dismissAllowingStateLoss();
    }

    /**
     * 时间段非法，上课
     * @param msg
     */
    public void showIllegalTimeChoose(String msg) {
        // An empty or null server message is replaced by a generic failure text before the
        // single-button dialog is shown.
        msg = TextUtils.isEmpty(msg) ? "时间校验失败" : msg;
        SingleBtnDialogHelper.getInstance()
                .setSecButtonText("<font color='#333333'>确定</font>")
                .setCallBackListener(null)
                .setMsgContent(msg).show(true);
    }

    /**
     * 更新 当前上课时长
     * @param progress 进度
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void updateSeekBarText(int progress) {

        String classTimeLong = DateUtils.getHourAndMinutesStr(progress);
        // Guards setText when the fragment is no longer attached; the formatted string is computed
        // first but discarded.
        if (!isAdded())return;
        tvTimeLong.setText(classTimeLong);
    }


    /**
     * 选中的时间或时长变化->更新时长显示和确认按钮文字
     */
    private void changeTimeLongAndConfirmTime() {
        // onMessage can arrive while the fragment is detached, and getString below requires an
        // attached fragment.
        if (!isAdded())return;
        // 时长
        updateSeekBarText(selectProgress);
        int currentYear = selectDateTime.getYear();
        int currentMonth = selectDateTime.getMonthOfYear();
        int currentDay = selectDateTime.getDayOfMonth();
        // 开始、结束时间
        setConfirmTime();
        String startStr = DateUtils.getHourAndMinutes(startTime);
        String endStr = DateUtils.getHourAndMinutes(endTime);

        // With the duration section visible the label shows month, day, start and end; otherwise
        // only month, day and start.
        if (CreateClassroomTimeManager.getInstance().config.showTimeLong()){
            tvConfirm.setText(String.format(getString(R.string.class_time_confirm_format)
                    ,currentMonth,currentDay,startStr,endStr));
        }else {
            tvConfirm.setText(String.format(getString(R.string.class_time_start_format)
                    ,currentMonth,currentDay,startStr));

        }

    }

    /**
     * 设置开始结束时间
     */
    private void setConfirmTime() {
        // Example: day D, hour 9, minute 30, duration 45 gives start 09:30 and end 10:15 on D; a
        // 23:30 start with 45 minutes ends at 00:15 on the following day.
        DateTime startTimeFormatDay = selectDateTime.withSecondOfMinute(0)
                .withMillisOfSecond(0)
                .withHourOfDay(selectHour)
                .withMinuteOfHour(selectMinute);

        startTime = startTimeFormatDay.toDate();
        endTime = startTimeFormatDay.plusMinutes(selectProgress).toDate();

    }

    @Override
    public void onMessage(String action, Object object) {
        // The payload is cast to DateTime; for today the minimum is reapplied from the current
        // clock, for any other day the minimum is removed, and checkPickersMinMax then applies the
        // new bound before the label is rebuilt.
        if ("action_create_class_check_change".equals(action)) {
            selectDateTime =(DateTime)object;
            if (selectDateTime.toLocalDate().equals(defaultSelectDateTime.toLocalDate())) {
                singleDateAndTimePicker.setMinDate(getCurrentDateAfterTenMinutes());
            } else {
                singleDateAndTimePicker.setMinDate(null);
            }
            singleDateAndTimePicker.checkPickersMinMax();

            changeTimeLongAndConfirmTime();
        }
    }

    /**
     * 获取当前时间14分钟后
     */
    public Date getCurrentDateAfterTenMinutes() {
        // Evaluated at each call, so reopening the day later moves the minimum forward with the
        // clock.
        return new DateTime().plusMinutes(DEFAULT_AFTER_NOW).toDate();
    }


    /**
     * 设置年和月
     */
    private void setTopYearMonthDate(DateTime time) {
        int currentYear = time.getYear();
        int currentMonth = time.getMonthOfYear();
        // The year and month fill the two placeholders of the calendar_year_month format string.
        tvCurrentYearMonth.setText(String.format(getString(R.string.calendar_year_month), currentYear, currentMonth));
    }


    /**
     * 按钮点击回调
     */
    public interface OnConfirmClickListener {
        /**
         * Receives the start, end and duration in minutes of an accepted range.
         */
        void onConfirm(CalendarCallBackBean calendarCallBackBean);
        /**
         * Called after the last begin and end times in CreateClassroomTimeManager are reset to 0.
         */
        void clearTime();
    }


    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    protected boolean getOnCancelEnable() {
        // Neither the back key nor a touch outside cancels the dialog, so it closes only through
        // close, clear, confirm or onStop.
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void netWorkChange(boolean isAvailable, int networkType) {

    }


    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen always closes the dialog; the state-loss variant avoids an exception
        // when state has already been saved.
        dismissAllowingStateLoss();
    }
}
