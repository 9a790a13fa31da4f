/*
 * Shows a small centered dialog whose title depends on isBatchCopy. Its two buttons report the
 * choice through btnListener, true for current and false for other, and then dismiss the dialog.
 * initView reads both fields, so the caller sets them before the dialog is shown.
 */
package com.xh.desktop.ui

import android.view.Gravity
import android.widget.TextView
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.smartclasstch.R

/**
 * 复制任务-选择复制到current/other
 */
class CopyTaskSelectDialog : BaseDialogFragment() {

    var isBatchCopy: Boolean = false
    var btnListener: ((Boolean) -> Unit)? = null // true是current,false是other

    override fun getDialogWidth() = Utils.getDimension(R.dimen.dp_328) // 宽度

    override fun getDialogHeight() = Utils.getDimension(R.dimen.dp_148)

    override fun getDialogGravity() = Gravity.CENTER

    override fun getWindowAnimations() = R.style.image_folder_dialog_fragment

    override fun getRootViewLayout() = R.layout.dialog_layout_copy_task_select

    override fun initView() {
        mRootView.findViewById<TextView>(R.id.tvTitle).text = if (isBatchCopy) "批量复制" else "复制到"
        val btnCurrent = mRootView.findViewById<TextView>(R.id.btnSelectCurrent)
        val btnOther = mRootView.findViewById<TextView>(R.id.btnSelectOther)

        btnCurrent.setOnClickListener {
            // A click rejected by the quick-click check neither reports a choice nor dismisses.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnClickListener
            btnListener?.invoke(true)
            // With no listener set, the dialog still closes without reporting a choice.
            dismissAllowingStateLoss()
        }
        btnOther.setOnClickListener {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnClickListener
            btnListener?.invoke(false)
            dismissAllowingStateLoss()
        }
    }
}
