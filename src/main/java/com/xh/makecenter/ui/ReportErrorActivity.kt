package com.xh.makecenter.ui

import android.widget.TextView
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.smartclasstch.R

/**
 * Error reports on my courses: an unread and a read page (ReportErrorFragment), switched by two
 * tabs that show each page's total.
 */
class ReportErrorActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    private lateinit var mTabUnread: TextView
    private lateinit var mTabRead: TextView
    private val mUnreadFragment = ReportErrorFragment(false)
    private val mReadFragment = ReportErrorFragment(true)

    override fun getLayoutResId(): Int = R.layout.report_error_activity

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun initView() {
        val back = findViewById<TextView>(R.id.report_error_back)
        StatusBarUtil.setMarginWithStatusBarView(back)
        back.setOnClickListener { finish() }
        mTabUnread = findViewById(R.id.report_error_tab_unread)
        mTabRead = findViewById(R.id.report_error_tab_read)
        val onNumChange = { isAlreadyRead: Boolean, number: Long ->
            if (isAlreadyRead) {
                mTabRead.text = "已读($number)"
            } else {
                mTabUnread.text = "未读($number)"
            }
        }
        mUnreadFragment.mOnItemNumChange = onNumChange
        mReadFragment.mOnItemNumChange = onNumChange
        supportFragmentManager.beginTransaction()
            .add(R.id.report_error_container, mUnreadFragment)
            .add(R.id.report_error_container, mReadFragment)
            .hide(mReadFragment)
            .commitNow()
        mTabUnread.isSelected = true
        mTabUnread.setOnClickListener { showPage(false) }
        mTabRead.setOnClickListener { showPage(true) }
    }

    private fun showPage(isAlreadyRead: Boolean) {
        mTabUnread.isSelected = !isAlreadyRead
        mTabRead.isSelected = isAlreadyRead
        supportFragmentManager.beginTransaction()
            .show(if (isAlreadyRead) mReadFragment else mUnreadFragment)
            .hide(if (isAlreadyRead) mUnreadFragment else mReadFragment)
            .commit()
    }
}
