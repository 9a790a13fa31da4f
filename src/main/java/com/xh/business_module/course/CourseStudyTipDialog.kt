package com.xh.business_module.course

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.R
import com.xh.common.base.BaseDialogFragment

/**
 * Tip of a course study (preview) step, by type:
 * 0 preview of a lecture finished: study again (0) or go on (1);
 * 1 sequential study and 2 free study explained: start (3);
 * 3 choose how students study: sequential (4) or free (5).
 * The chosen action goes to the setOnClick callback, then the dialog closes. The type is kept in
 * the arguments too, so the dialog the framework rebuilds (e.g. after a rotation) shows the same step.
 */
class CourseStudyTipDialog(private var type: Int = 0) : BaseDialogFragment() {

    init {
        arguments = Bundle().apply { putInt("type", type) }
    }

    override fun initArguments() {
        type = requireArguments().getInt("type")
    }

    private var onClick: ((Int) -> Unit)? = null

    fun setOnClick(onClick: (Int) -> Unit) {
        this.onClick = onClick
    }

    override fun getRootViewLayout(): Int = R.layout.course_study_tip_dialog

    override fun initView() {
        val tvTitle = mRootView.findViewById<TextView>(R.id.course_study_tip_title)
        val tvContent = mRootView.findViewById<TextView>(R.id.course_study_tip_content)
        val btnFirst = mRootView.findViewById<TextView>(R.id.course_study_tip_first)
        val btnSecond = mRootView.findViewById<TextView>(R.id.course_study_tip_second)
        when (type) {
            0 -> {
                tvTitle.text = "预习完成"
                tvContent.text = "本讲已预习完毕"
                bind(btnFirst, "重新预习", 0)
                bind(btnSecond, "继续", 1)
            }
            1 -> {
                tvTitle.text = "顺序学"
                tvContent.text = "请按顺序学习每个任务，完成当前任务后才能学习下一个"
                bind(btnFirst, "开始学习", 3)
                btnSecond.visibility = View.GONE
            }
            2 -> {
                tvTitle.text = "自由学"
                tvContent.text = "可以自由选择任务学习"
                bind(btnFirst, "开始学习", 3)
                btnSecond.visibility = View.GONE
            }
            else -> {
                tvTitle.text = "学生预览"
                tvContent.text = "请选择学习方式"
                bind(btnFirst, "顺序学", 4)
                bind(btnSecond, "自由学", 5)
            }
        }
    }

    private fun bind(button: TextView, text: String, action: Int) {
        button.text = text
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            dismissAllowingStateLoss()
            onClick?.invoke(action)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getDialogGravity(): Int = Gravity.CENTER

    override fun isNeedHeadView(): Boolean = false
}
