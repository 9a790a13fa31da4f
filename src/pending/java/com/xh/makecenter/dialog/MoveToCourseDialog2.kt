/*
 * Lets the user pick a course from a horizontal list and moves the lectures passed in the
 * arguments into that course. initView reads the lecture list, finds the views and builds the
 * adapter before registering listeners and requesting courses, because both the listeners and the
 * response callback go through mAdapter. Tapping a course sends one move request carrying every
 * lecture id. On success the dialog closes and a message is broadcast; on failure a toast appears.
 * onResume reshapes the window into a bottom sheet each time the dialog resumes.
 */
package com.xh.makecenter.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.CourseItem
import com.xh.makecenter.bean.MoveLectureReqBean
import com.xh.makecenter.helper.AppendStringUtil
import com.xh.makecenter.manager.MakeCenterReqManager
import com.xh.smartclasstch.R
import frame.utils.ScreenUtil
import android.view.View

/**
 * 将所选讲次移入课程
 *
 */
class MoveToCourseDialog2 : BaseDialogFragment() {
    private var mAdapter: MoveCourseAdapter? = null
    private var mLectureList: ArrayList<CourseItem>? = null
    private var recyclerView: RecyclerView? = null
    private var tvBack: View? = null
    private var llErrorLayout: View? = null
    override fun getRootViewLayout(): Int {
        return R.layout.dialog_move_package
    }

    override fun initView() {
        // This is null when the arguments lack the key, and it is passed to
        // AppendStringUtil.appendLectureIdsList unchanged.
        mLectureList = arguments?.getParcelableArrayList("lectureNoList")
        recyclerView = generateFindViewById(R.id.rv_package) as RecyclerView?
        tvBack = generateFindViewById(R.id.tv_back)
        llErrorLayout = generateFindViewById(R.id.ll_error_layout)
        initRecycleView()
        initListener()
        queryCourseList()
    }

    private fun queryCourseList() {
        // The success callback replaces the adapter's whole data set, so a retry from the error
        // layout overwrites the list instead of adding to it.
        MakeCenterReqManager.getCourseListForMoveLecture({
            mAdapter?.setNewData(it)
        }, {
            ToastUtils.showShort(it)
        })
    }

    private fun initRecycleView() {
        recyclerView!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter = MoveCourseAdapter(null)
        mAdapter?.bindToRecyclerView(recyclerView)
    }

    private fun initListener() {
        tvBack!!.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            moveToCourse(mAdapter?.getItem(position))
        }
        llErrorLayout!!.setOnClickListener {
            // Rapid repeated taps are filtered by the helper instance, so retries do not stack up
            // requests.
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                return@setOnClickListener
            }
            queryCourseList()
        }
    }

    /**
     * 移入课程
     */
    private fun moveToCourse(selectCourseItem: CourseItem?) {
        if (selectCourseItem == null) {
            ToastUtils.showShort("请先选择课程")
            return
        }
        // The request carries the chosen course number, the lecture ids joined by
        // AppendStringUtil, and a fixed 0 as its third value. The dialog closes only on success,
        // so after a failed move it stays open for another choice.
        MakeCenterReqManager.moveLectureToCourse(MoveLectureReqBean(selectCourseItem.courseNo, AppendStringUtil.appendLectureIdsList(mLectureList), 0), {
            dismissAllowingStateLoss()
            ContextMessage.sendMsg("action_socket_move_lecture_to_course_lecture_success", "")
        }, {
            ToastUtils.showShort(it)
        })
    }

    override fun onResume() {
        super.onResume()
        //需要重新设置弹窗参数
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val lp = window.attributes
                val context = context!!
                lp.height = context.resources.getDimension(R.dimen.dp_300).toInt() // 高度确定
                lp.width = ScreenUtil.getScreenWidth(context) // 宽度根据屏幕确定
                window.setLayout(lp.width, lp.height)
                window.setGravity(Gravity.BOTTOM) // 底部
                lp.windowAnimations = R.style.image_folder_dialog_fragment // 动画
                window.attributes = lp
                window.setDimAmount(0.2f) // 背影灰度
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setCanceledOnTouchOutside(true)
                setCancelable(true)
            }
        }
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {

    }

    /**
     * 移到课程
     */
    inner class MoveCourseAdapter(data: List<CourseItem>?) : BaseQuickAdapter<CourseItem, BaseViewHolder>(R.layout.item_package_new, data) {

        override fun convert(helper: BaseViewHolder, item: CourseItem) {
            helper.setGone(R.id.item_tv_num, true)
            helper.setGone(R.id.item_tv_num, false)
            helper.setText(R.id.item_tv_content, item.name)
        }
    }
}
