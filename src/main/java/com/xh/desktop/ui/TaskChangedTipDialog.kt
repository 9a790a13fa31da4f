/*
 * Shows a centered tip about a changed task. itemType selects one of two explanation blocks. When
 * the confirm button is tapped, the state of a "no tip next time" checkbox is saved through
 * XHSPUtil under task_changed_tip.
 */
package com.xh.desktop.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.smartclasstch.R
import com.xh.xhcore.common.util.XHSPUtil

/**
 * itemType only decides which explanation block is shown. It is kept in the arguments too, so the
 * dialog the framework rebuilds (e.g. after a rotation) shows the same block.
 */
class TaskChangedTipDialog(private var itemType: Int = 0) : BaseDialogFragment() {

    init {
        arguments = Bundle().apply { putInt("itemType", itemType) }
    }

    override fun initArguments() {
        // Reads the value back from the arguments; a missing key yields 0, which falls into the
        // pdf branch.
        itemType = requireArguments().getInt("itemType")
    }

    override fun getDialogWidth() = Utils.getDimension(R.dimen.dp_328) // 宽度

    override fun getDialogHeight() = Utils.getDimension(R.dimen.dp_225) // 高度

    override fun getDialogGravity() = Gravity.CENTER

    override fun getWindowAnimations() = R.style.image_folder_dialog_fragment

    override fun getRootViewLayout() = R.layout.dialog_task_changed_tip_layout

    override fun initView() {
        val checkbox = mRootView.findViewById<CheckBox>(R.id.cbNoTipNext)
        val tvConfirm = mRootView.findViewById<TextView>(R.id.btnSelectOther)
        val llPDF = mRootView.findViewById<LinearLayout>(R.id.llpdf)
        val llWork = mRootView.findViewById<LinearLayout>(R.id.llWork)
        // 类型11、14显示llWork，其余显示llpdf
        if (itemType == 11 || itemType == 14) {
            llWork.visibility = View.VISIBLE
            llPDF.visibility = View.GONE
        } else {
            llWork.visibility = View.GONE
            llPDF.visibility = View.VISIBLE
        }
        tvConfirm.setOnClickListener {
            // Within this dialog the checkbox state is saved only here, on confirm, as a boolean.
            XHSPUtil.put("task_changed_tip", checkbox.isChecked)
            // Dismissing with state loss allowed lets the tap work even after the host has saved
            // its state.
            dismissAllowingStateLoss()
        }
    }
}
