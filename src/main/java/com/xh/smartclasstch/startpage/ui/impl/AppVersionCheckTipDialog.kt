/*
 * Shows a centered dialog with no head view, telling the user the app version is too low. Both
 * cancel hooks return false, so the only way out is the confirm button. That button clears the
 * start-complete flag through StartSchemeHelper and exits the app. initArguments reads msg back
 * from the arguments, and initView writes msg, or the default text, into tvTipContent.
 */
package com.xh.smartclasstch.startpage.ui.impl

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.ExitApp
import com.xh.common.util.Utils
import com.xh.smartclassstu.startpage.StartSchemeHelper
import com.xh.smartclasstch.R

/**
 * A null msg shows the built-in low-version text. msg is kept in the arguments too, so the dialog
 * the framework rebuilds (e.g. after a rotation) shows the same text.
 */
class AppVersionCheckTipDialog(var msg: String? = null) : BaseDialogFragment() {

    init {
        arguments = Bundle().apply { putString("msg", msg) }
    }

    override fun initArguments() {
        msg = requireArguments().getString("msg")
    }

    override fun getRootViewLayout(): Int {
        return R.layout.app_version_check_tip_layout
    }

    override fun getDialogWidth(): Int {

        // The width comes from the quickwrite module's dp_328 dimension resource.
        return Utils.getDimension(com.xh.quickwrite.R.dimen.dp_328)
    }

    override fun initView() {
        var tvTipContent = getMRootView().findViewById<TextView>(R.id.tvTipContent)
        var btnSure = getMRootView().findViewById<TextView>(R.id.btnSure)
        val msg2show = msg ?: "应用版本低 无法使用\n请先升级云盒版本"
        tvTipContent.text = msg2show
        // setStartComplete(false) is called before ExitApp.exitApp(), so the flag is already
        // cleared when the exit starts. The SensorsData click tracking runs only after exitApp
        // returns.
        btnSure.setOnClickListener {
            StartSchemeHelper.setStartComplete(false)
            ExitApp.exitApp()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER

    }
}
