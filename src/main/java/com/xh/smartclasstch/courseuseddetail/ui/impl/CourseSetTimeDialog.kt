/*
 * Shows a centred dialog for choosing a start date and, when dialogType is
 * TYPE_START_AND_END_TIME, also an end date, either of which can be left unlimited. The caller
 * sets currentTime and currentEndTime before the view is built, and initView renders them.
 * Clicking a date text or icon either opens a DateSelectDialogFragment through showLimitDateDialog
 * or resets that value to 0. The calendar callback writes the picked date back into the same
 * fields and views, and Save passes those two fields to onStartListener after the range check.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.desktophelper.upstate.TimeUtil
import com.xh.business_module.weiget.calendar.DateSelectDialogFragment
import com.xh.business_module.weiget.calendar.SimpleMonthAdapter
import com.xh.business_module.weiget.calendar.SimpleMonthAdapter.CalendarDay
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.DateUtils
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.smartclasstch.R

class CourseSetTimeDialog(
    var dialogType: Int = 0,
    var title: String = "改时间"
) : BaseDialogFragment() {

    private var tvDate: TextView? = null
    private var tvEndDate: TextView? = null
    private var ivSetTime: ImageView? = null
    private var ivSetEndTime: ImageView? = null
    var onStartListener: OnStartListener? = null
    /**
     * Start value taken from the picked CalendarDay's date; 0 or less means unlimited and shows
     * the no-limit label with the set icon. Set it before initView runs, because it is read only
     * there for the first render.
     */
    var currentTime = 0L
    var currentEndTime = 0L

    /**
     * Keeps the default title and only switches the mode, for example passing
     * TYPE_START_AND_END_TIME to show the end-date row.
     */
    constructor(typeStartAndEndTime: Int) : this() {
        this.dialogType = typeStartAndEndTime
    }

    override fun getRootViewLayout(): Int {
        return R.layout.dialog_course_set_time_layout
    }

    override fun initView() {
        val tvTitle = mRootView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
        tvDate = mRootView.findViewById(R.id.tvDate)
        ivSetTime = mRootView.findViewById(R.id.ivSetTime)
        tvEndDate = mRootView.findViewById(R.id.tvEndDate)
        ivSetEndTime = mRootView.findViewById(R.id.ivSetEndTime)
        val tvCancel = mRootView.findViewById<TextView>(R.id.tvCancel)
        val tvSave = mRootView.findViewById<TextView>(R.id.tvSave)
        val tvTitle1 = mRootView.findViewById<TextView>(R.id.tvTitle1)
        val ll2: LinearLayout = mRootView.findViewById(R.id.ll2)
        // In single mode the end row and its label are hidden, but currentEndTime is still passed
        // to the listener unchanged on Save.
        if (dialogType == TYPE_START_AND_END_TIME) {
            ll2.visibility = View.VISIBLE
            if (currentEndTime <= 0) {
                tvEndDate?.text = "不限制"
                ivSetEndTime?.setImageResource(R.drawable.icon_date_limit_set)
            } else {
                tvEndDate?.text = DateUtils.getLong2Str(currentEndTime)
                ivSetEndTime?.setImageResource(R.mipmap.icon_set_time_canel)
            }

        } else {
            ll2.visibility = View.GONE
            tvTitle1.visibility = View.GONE
        }
        if (currentTime <= 0) {
            tvDate?.text = "不限制"
            ivSetTime?.setImageResource(R.drawable.icon_date_limit_set)
        } else {
            tvDate?.text = DateUtils.getLong2Str(currentTime)
            ivSetTime?.setImageResource(R.mipmap.icon_set_time_canel)
        }
        tvDate?.setOnClickListener {
            showLimitDateDialog(TYPE_SINGLE_TIME, currentTime)
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        tvEndDate?.setOnClickListener {
            showLimitDateDialog(TYPE_START_AND_END_TIME, currentEndTime)
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        // The icon works as a toggle: with no end date it opens the picker, otherwise it clears
        // the end date to 0 and restores the no-limit label and icon.
        ivSetEndTime?.setOnClickListener {
            if (currentEndTime <= 0) {
                showLimitDateDialog(TYPE_START_AND_END_TIME, currentEndTime)
            } else {
                currentEndTime = 0L
                tvEndDate?.text = "不限制"
                ivSetEndTime?.setImageResource(R.drawable.icon_date_limit_set)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        // This is the same toggle for the start date, so tapping a set date's icon removes the
        // limit instead of editing it.
        ivSetTime?.setOnClickListener {
            if (currentTime <= 0) {
                showLimitDateDialog(TYPE_SINGLE_TIME, currentTime)
            } else {
                currentTime = 0L
                tvDate?.text = "不限制"
                ivSetTime?.setImageResource(R.drawable.icon_date_limit_set)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        tvSave.setOnClickListener {
            // The order check runs only in two-date mode. The click is tracked before the early
            // return so rejected saves are still recorded.
            if (dialogType == TYPE_START_AND_END_TIME) {
                if (!checkStartTimeAndEndTime(currentTime, currentEndTime)) {
                    ToastUtils.showShort("截止日期必须大于开始日期")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    return@setOnClickListener
                }
            }
            onStartListener?.onSaveTime(currentTime, currentEndTime)
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    /**
     * Returns true whenever either side is unlimited, for example start 0 with any end. Only when
     * both are positive does it compare the TimeUtil end value of the end date against the
     * TimeUtil start value of the start date.
     */
    private fun checkStartTimeAndEndTime(currentStartTime: Long, currentEndTime: Long): Boolean {
        if (currentStartTime > 0 && currentEndTime > 0) {
            return TimeUtil.getTimeEndTime(currentEndTime) > TimeUtil.getTimeStartTime(
                currentStartTime
            )
        }
        return true
    }


    private fun showLimitDateDialog(type: Int, time: Long) {
        val selectedDays = SimpleMonthAdapter.SelectedDays<CalendarDay>()
        // A CalendarDay is always built, but it is passed only when time is not 0. Otherwise the
        // picker opens with no preselected day.
        selectedDays.first = CalendarDay(time)
        val calendarSelectDialogFragment = DateSelectDialogFragment(
            if (time == 0L) null else selectedDays,
            true
        )
        calendarSelectDialogFragment.setSingleDate(true)
        calendarSelectDialogFragment.setEnableFuture(true)
        calendarSelectDialogFragment.show(
            requireActivity().supportFragmentManager,
            "calendarSelectDialogFragment"
        )
        calendarSelectDialogFragment.setiCalendarSelectCallback {

            // The selection's first entry is a CalendarDay; an empty selection leaves the fields
            // and views untouched.
            if (it.first != null) {
                // Only TYPE_SINGLE_TIME writes the start date; any other type writes the end date.
                // This is why the end-date clicks pass TYPE_START_AND_END_TIME.
                when (type) {
                    TYPE_SINGLE_TIME -> {
                        currentTime = (it.first as CalendarDay).date!!.time
                        tvDate?.text = DateUtils.getLong2Str(currentTime)
                        ivSetTime?.setImageResource(R.mipmap.icon_set_time_canel)
                    }
                    else -> {
                        currentEndTime = (it.first as CalendarDay).date!!.time
                        tvEndDate?.text = DateUtils.getLong2Str(currentEndTime)
                        ivSetEndTime?.setImageResource(R.mipmap.icon_set_time_canel)
                    }
                }
            }
        }
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(com.xh.quickwrite.R.dimen.dp_328)
    }

    override fun getDialogHeight(): Int {
        // A dialogType of 0 (TYPE_SINGLE_TIME) gets the shorter dp_210 height; any other value
        // gets dp_320 to fit the end-date row.
        return Utils.getDimension(if (dialogType == 0) com.xh.quickwrite.R.dimen.dp_210 else com.xh.quickwrite.R.dimen.dp_320)
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    /**
     * Touching outside does not close the dialog; in this class only Cancel calls
     * dismissAllowingStateLoss.
     */
    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    /**
     * Receives both values as stored, with 0 or less meaning that side has no limit.
     */
    interface OnStartListener {
        fun onSaveTime(currentTime: Long, currentEndTime: Long)
    }

    companion object {
        const val TYPE_SINGLE_TIME = 0
        const val TYPE_START_AND_END_TIME = 1
    }
}
