/*
 * Lists course-creation help topics and opens the chosen one. The list starts empty and is filled
 * when CreateTutorialHelper.getCourseHelp calls back with data. Tapping a title checks the entry's
 * url: an empty url shows a toast. Type 0 previews the url in AttachmentPreviewDialog. Type 1
 * opens MakeHelpDetailActivity with the url and title.
 */
package com.xh.makecenter.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.HelpData
import com.xh.makecenter.dialog.AttachmentPreviewDialog
import com.xh.makecenter.helper.CreateTutorialHelper
import com.xh.smartclasstch.R
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * 创课帮助
 */
class MakeHelpActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
    private var mBtnBack: AppCompatImageView? = null
    private var mRecyclerView: RecyclerView? = null

    override fun getLayoutResId(): Int = R.layout.layout_activity_make_help

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mRecyclerView = findViewById(R.id.recycler_view)

        mBtnBack!!.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        val adapter = MakeHelpAdapter(null)
        // The adapter is bound while its data is still null; the help callback fills it later.
        adapter.bindToRecyclerView(mRecyclerView)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_help_title) {
                val helpData = adapter.getItem(position)
                if (helpData == null) {
                    return@setOnItemChildClickListener
                }
                // The empty-url check comes before the type check, so an entry with no url never
                // reaches the dialog or the web page.
                if (TextUtils.isEmpty(helpData.url)) {
                    ToastUtils.showShort("内容建设中～")
                    return@setOnItemChildClickListener
                }
                // Only types 0 and 1 do anything; taps on entries with any other type are ignored.
                if (helpData.type == 0) { // 0-在线打开
                    AttachmentPreviewDialog().removeAndShowDialog("AttachmentPreviewDialog", Bundle().apply {
                        putString("preview_file_online_url", helpData.url)
                    })
                } else if (helpData.type == 1) { // 1-内嵌webview
                    // The extra keys "webUrl" and "helpTitle" must match the keys
                    // MakeHelpDetailActivity reads in initView.
                    XHActivityUtil.startActivity(this, MakeHelpDetailActivity::class.java, Intent().apply {
                        putExtra("webUrl", helpData.url)
                        putExtra("helpTitle", helpData.title)
                    })
                }
            }
        }

        // The callback replaces the adapter data wholesale.
        CreateTutorialHelper.getCourseHelp {
            adapter.setNewData(it)
        }
    }

    inner class MakeHelpAdapter constructor(data: List<HelpData>?) : BaseQuickAdapter<HelpData, BaseViewHolder>(R.layout.layout_item_make_help, data) {
        override fun convert(helper: BaseViewHolder?, item: HelpData?) {
            if (item == null) return
            helper?.setText(R.id.tv_help_title, item.title)
            // Only the title view is registered, so the view.id check above is the only case
            // handled.
            helper?.addOnClickListener(R.id.tv_help_title)
        }
    }
}
