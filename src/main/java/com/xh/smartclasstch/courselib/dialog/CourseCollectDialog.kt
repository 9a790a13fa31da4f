/*
 * Shows a centred dialog with fixed dimen-based width and height, no header view and outside-touch
 * cancelling turned off. Cancel and Save both just dismiss it, and the create button only shows a
 * short toast. Every click is also reported to the analytics helper.
 */
package com.xh.smartclasstch.courselib.dialog

import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils

@Deprecated("不用")
class CourseCollectDialog : BaseDialogFragment(){


    override fun getRootViewLayout(): Int {
        return com.xh.smartclasstch.R.layout.dialog_course_collect_layout
    }

    override fun initView() {
        val tvCreateNew = mRootView.findViewById<TextView>(com.xh.smartclasstch.R.id.tvCreateNew)
        val recyclerView = mRootView.findViewById<RecyclerView>(com.xh.smartclasstch.R.id.recyclerView)
        val tvCancel = mRootView.findViewById<TextView>(com.xh.smartclasstch.R.id.tvCancel)
        val tvSave = mRootView.findViewById<TextView>(com.xh.smartclasstch.R.id.tvSave)

        tvCancel.setOnClickListener(){ view ->
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        tvSave.setOnClickListener(){ view ->
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        tvCreateNew.setOnClickListener(){ view ->
            ToastUtils.showShort("新建课堂")
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun getDialogWidth(): Int {
        // Both dialog dimensions come from the quickwrite module's resources, not this module's R.
        return Utils.getDimension(com.xh.quickwrite.R.dimen.dp_600)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(com.xh.quickwrite.R.dimen.dp_324)
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }
    /**
     * Public and nullable, with no value assigned here.
     */
    var onStartListener: OnStartListener? = null


    interface OnStartListener {
        fun onSaveTime(currentTime: Long)

    }
}
