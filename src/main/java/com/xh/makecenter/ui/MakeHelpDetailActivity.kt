/*
 * Shows one help page in a WebViewActivity, taking the url and title from the intent extras sent
 * by MakeHelpActivity.
 */
package com.xh.makecenter.ui

import android.widget.ImageView
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.simple.ISimpleView
import com.xh.common.util.StatusBarUtil
import com.xh.smartclasstch.R
import com.xh.yktwebview.ui.impl.WebViewActivity

/**
 * 创课帮助 - webview
 */
class MakeHelpDetailActivity : WebViewActivity(), ISimpleView {
    override fun getLayoutResId(): Int = R.layout.activity_make_help_detail

    /**
     * Left empty because initView sets the url from the intent instead.
     */
    override fun initWebViewUrl() {}

    override fun initView() {
        var helpTitle = ""
        intent?.let {
            // webViewUrl must be set before super.initView() runs; a missing extra leaves it null.
            webViewUrl = it.getStringExtra("webUrl")
            helpTitle = it.getStringExtra("helpTitle") ?: ""
        }
        super.initView()
        val btnBack = findViewById<ImageView>(R.id.btn_back)!!
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        btnBack.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_help_title).text = helpTitle
    }
}
