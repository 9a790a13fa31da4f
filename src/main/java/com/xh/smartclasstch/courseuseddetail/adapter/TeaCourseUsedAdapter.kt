/*
 * Binds each classroom row of a course-usage list with its name, ID, completion count, an icon
 * hidden for free-order study, and one line describing the time window.
 */
package com.xh.smartclasstch.courseuseddetail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.comm.utils.TimeUtil
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclasstch.R

import java.util.Date

class TeaCourseUsedAdapter : BaseQuickAdapter<ClassRoomDetail, BaseViewHolder>(R.layout.tea_course_used_package_item_layout) {
    override fun convert(helper: BaseViewHolder, item: ClassRoomDetail) {
        val ivStudyOrderMode: ImageView = helper.getView(R.id.ivStudyOrderMode)
        val tvClassRoomName: TextView = helper.getView(R.id.tvClassRoomName)
        val tvFinishNum: TextView = helper.getView(R.id.tvFinishNum)
        val tvEndTime: TextView = helper.getView(R.id.tvEndTime)
        val tvId: TextView = helper.getView(R.id.tvId)
        helper.setBackgroundRes(R.id.rl_root_view, R.drawable.bg_class_item_selector)
        tvClassRoomName.text = item.classroomName
        tvId.text = "ID " + item.classroomId
        // INVISIBLE keeps the icon's space in the layout even when it is hidden.
        if (item.isOrderFree) ivStudyOrderMode.visibility = View.INVISIBLE else ivStudyOrderMode.visibility = View.VISIBLE
        tvFinishNum.text = item.courseCompeleteNumber.toString()
        val longStartTime: Long = item.courseCenterStartTime
        val longEndTime: Long = item.courseCenterEndTime
        // Zero or negative times mean unset. Both unset gives a fixed label, and one unset shows
        // only the other date with a suffix. Both set gives start~end, so start 0 with a valid end
        // shows just the end date plus its suffix.
        val strEndTime = if (longStartTime <= 0 && longEndTime <= 0) {
            "不限制"
        } else if (longStartTime <= 0) {
            TimeUtil.getMonth2Day1FromDate(Date(longEndTime)) + "截止"
        } else if (longEndTime <= 0) {
            TimeUtil.getMonth2Day1FromDate(Date(longStartTime)) + "开始"
        } else {
            TimeUtil.getMonth2Day1FromDate(Date(longStartTime)).toString() + "~" + TimeUtil.getMonth2Day1FromDate(Date(longEndTime))
        }
        tvEndTime.text = strEndTime
    }
}
