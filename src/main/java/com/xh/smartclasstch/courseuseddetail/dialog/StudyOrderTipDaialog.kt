/*
 * Shows a fixed-size, centered dialog explaining the study order. It closes when tvSure is tapped
 * or when the user touches outside it.
 */
package com.xh.smartclasstch.courseuseddetail.dialog

import android.view.Gravity
import android.widget.TextView

import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.smartclasstch.R

/**
 * 学习顺序说明dialog
 */
class StudyOrderTipDaialog : BaseDialogFragment() {

    override fun getRootViewLayout(): Int = R.layout.study_order_tip_dialog_layout

    /**
     * The width and height come from the dp_328 and dp_240 dimension resources, not from the
     * content.
     */
    override fun getDialogWidth(): Int = Utils.getDimension(R.dimen.dp_328)

    override fun getDialogHeight(): Int = Utils.getDimension(R.dimen.dp_240)

    override fun getDialogGravity(): Int = Gravity.CENTER

    override fun getWindowAnimations(): Int = R.style.image_folder_dialog_fragment

    override fun getOnCancelTouchOutside(): Boolean = true

    override fun initView() {
        mRootView.findViewById<TextView>(R.id.tvSure).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
