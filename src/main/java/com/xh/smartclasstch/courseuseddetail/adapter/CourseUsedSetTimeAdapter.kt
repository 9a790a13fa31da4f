/*
 * Binds each classroom row of a course time-setting list, tracks which rows are checked, and
 * offers a switch per row to close or reopen the course. Row clicks, selectAll, getSelectTasks and
 * getSelectMaxTime all share the selectTasks set, and each change to it is reported through
 * OnSelectListener. The switch only asks the listener to act. The row's own state changes when
 * updateClassClose is called, and updateLimitTime likewise writes new time limits into the data
 * before refreshing.
 */
package com.xh.smartclasstch.courseuseddetail.adapter

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.comm.utils.TimeUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.OneDrawableUnits
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.req.ChangeCourseTime

import java.util.Date
import java.util.HashSet

class CourseUsedSetTimeAdapter : BaseQuickAdapter<ClassRoomDetail, BaseViewHolder>(R.layout.tea_course_set_time_item_layout) {
    private var selectListener: OnSelectListener? = null
    /**
     * Holds the selected rows. Membership relies on ClassRoomDetail's equals and hashCode.
     */
    private val selectTasks = HashSet<ClassRoomDetail>()

    fun setSelectListener(selectListener: OnSelectListener?) {
        this.selectListener = selectListener
    }

    override fun convert(helper: BaseViewHolder, item: ClassRoomDetail) {
        val ivSelect: ImageView = helper.getView(R.id.ivSelect)
        val tvClassName: TextView = helper.getView(R.id.tvClassName)
        val rlContainer: LinearLayout = helper.getView(R.id.rlContainer)
        val tvStartTime: TextView = helper.getView(R.id.tvStartTime)
        val tvEndTime: TextView = helper.getView(R.id.tvEndTime)
        val llTimeSet: LinearLayout = helper.getView(R.id.llTimeSet)
        val tvClassController: SwitchCompat = helper.getView(R.id.tvClassController)

        tvClassName.text = item.classroomName
        ivSelect.isSelected = selectTasks.contains(item)
        ivSelect.setImageResource(if (ivSelect.isSelected) R.mipmap.comm_checkbox_select else R.mipmap.comm_checkbox_default)
        // Toggles this row in the set, rebinds only this position, then reports the count and
        // whether it equals the data size, so 3 of 3 rows gives isSelectAll true. The same
        // listener goes on the icon and the whole row, and it is replaced on every bind because
        // holders are recycled.
        val listener: (View) -> Unit = { view: View ->
            ivSelect.isSelected = !ivSelect.isSelected
            if (ivSelect.isSelected) {
                selectTasks.add(item)
            } else {
                selectTasks.remove(item)
            }
            notifyItemChanged(helper.adapterPosition)
            selectListener?.onSelect(selectTasks.size, selectTasks.size == data.size)
        }
        ivSelect.setOnClickListener(listener)
        helper.itemView.setOnClickListener(listener)

        helper.addOnClickListener(R.id.llTimeSet)

        rlContainer.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.bg_shape_8_fafafa, 0.1f)

        val longStartTime: Long = item.courseCenterStartTime
        val longEndTime: Long = item.courseCenterEndTime

        // A time of zero or less means no limit, so a fixed label is shown instead of a date.
        tvStartTime.text = if (longStartTime <= 0) "不限制" else TimeUtil.getMonth2Day1FromDate(Date(longStartTime))
        tvEndTime.text = if (longEndTime <= 0) "不限制" else TimeUtil.getMonth2Day1FromDate(Date(longEndTime))
        val courseClosed: Boolean = item.isCourseClosed
        tvClassController.isChecked = !courseClosed

        // Closed courses disable these views, but the switch stays enabled so the course can be
        // reopened.
        rlContainer.isEnabled = !courseClosed
        tvClassName.isEnabled = !courseClosed
        tvStartTime.isEnabled = !courseClosed
        tvEndTime.isEnabled = !courseClosed
        llTimeSet.isEnabled = !courseClosed
        ivSelect.isEnabled = !courseClosed

        tvClassController.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked ->
            // Only react to user toggles, not to setChecked during binding
            if (buttonView.isPressed) {
                // With no network the switch is flipped back to its bound state and nothing is
                // reported.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    tvClassController.isChecked = !isChecked
                    return@setOnCheckedChangeListener
                }
                // Checked means open, so unchecking reports isClosed true. The item itself stays
                // unchanged until updateClassClose runs.
                selectListener?.onClassClose(!isChecked, item.classroomId)
            }
        }
    }

    fun selectAll(select: Boolean) {
        if (!select) {
            selectTasks.clear()
        } else {
            data.forEach {
                selectTasks.add(it)
            }
        }
        notifyDataSetChanged()
        // Passes select straight through as isSelectAll, so select true on an empty list still
        // reports 0 rows as all selected.
        selectListener?.onSelect(selectTasks.size, select)
    }

    /**
     * Returns a new list, so callers cannot change the set. The list follows HashSet iteration and
     * has no defined order.
     */
    fun getSelectTasks(): List<ClassRoomDetail> {
        val selectList: MutableList<ClassRoomDetail> = ArrayList()
        if (selectTasks.isEmpty()) return selectList
        selectList.addAll(selectTasks)
        return selectList;
    }

    /**
     * Checks every change against every row and copies start and end times onto each row whose
     * classroomId matches, then refreshes all rows.
     */
    fun updateLimitTime(list: java.util.ArrayList<ChangeCourseTime>) {
        for (changeCourseTime in list) {
            for (china in data) {
                if (china.classroomId == changeCourseTime.classroomId) {
                    china.courseCenterStartTime = changeCourseTime.courseStartTime
                    china.courseCenterEndTime = changeCourseTime.courseEndTIme
                }
            }
        }
        notifyDataSetChanged()
    }

    fun updateClassClose(isClosed: Boolean, classroomId: String) {
        for (china in data) {
            if (china.classroomId == classroomId) {
                china.isCourseClosed = isClosed
            }
        }
        notifyDataSetChanged()
    }

    interface OnSelectListener {
        fun onSelect(total: Int, isSelectAll: Boolean)
        fun onClassClose(isClosed: Boolean, classroomId: String)
    }

    /**
     * Finds the latest end time among selected rows, so ends of 0 and 1700 give 1700. Returns 0
     * when nothing is selected or every selected row is unlimited.
     */
    fun getSelectMaxTime(): Long {
        var longTime: Long = 0
        if (selectTasks.isEmpty()) return longTime
        for (china in selectTasks) {
            if (longTime < china.courseCenterEndTime) {
                longTime = china.courseCenterEndTime
            }
        }
        return longTime
    }

}
