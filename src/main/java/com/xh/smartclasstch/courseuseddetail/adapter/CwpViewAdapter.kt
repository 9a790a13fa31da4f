/*
 * Binds each student's courseware progress row with the name, the formatted study time, and an
 * action timeline drawn only when the record has a positive total time.
 */
package com.xh.smartclasstch.courseuseddetail.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.comm.utils.TimeUtil
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courseuseddetail.bean.StuCwpProgressBean
import com.xh.smartclasstch.courseuseddetail.view.CourseCwpActionView

class CwpViewAdapter : BaseQuickAdapter<StuCwpProgressBean, BaseViewHolder>(R.layout.cwp_view_adapter_layout) {
    override fun convert(helper: BaseViewHolder, item: StuCwpProgressBean) {
        val stuNameView:TextView = helper.getView(R.id.stuName)
        val stuViewTimeView:TextView = helper.getView(R.id.stuViewTime)
        val cwpActionViewView:CourseCwpActionView = helper.getView(R.id.cwpAction)
        stuNameView.text = item.studentName
        // studyTime is divided by 1000 before formatting, so 90000 is passed as 90.
        stuViewTimeView.text = TimeUtil.getFormatTimeLength(item.studyTime.div(1000))
        if (item.totalTime > 0) {
            cwpActionViewView.visibility = View.VISIBLE
            cwpActionViewView.setProgressDetailList(item.stuCwpActionDetailList,item.totalTime)
        } else {
            // INVISIBLE rather than GONE keeps the row height the same whether or not the timeline
            // is drawn.
            cwpActionViewView.visibility = View.INVISIBLE
        }
    }

}
