/*
 * Lets the user search paper resources by keyword and add one of them as a task. A search action
 * on the keyboard starts a refresh from page 1, and scrolling to the bottom while idle loads the
 * next page. Both paths go through getSearchData, which asks the view model for the page in
 * currentIndex and passes the result to setData, or passes a failure to resetIndex. The scroll
 * listener and these callbacks share isLoading and isLast, so no page is requested while one is in
 * flight or after a short page. Tapping add on a row asks the view model to create a task and
 * closes the screen from its callback.
 */
package com.xh.desktop.ui

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.communits.RecycleViewCheckUnits
import com.xh.desktop.bean.PaperResourceInfo
import com.xh.desktop.model.adapter.AddYZYResourceAdapter
import com.xh.desktop.presenter.AddYZYResourceViewModel
import com.xh.smartclasstch.R
import com.xh.xhcore.common.util.XHKeyBoardUtil
import frame.activity.FrameActivity
import kotlinx.android.synthetic.main.add_yzy_resource_activity_layout.*

/**
 * 搜索并添加YZY资源
 */
class AddYZYResourceActivity : FrameActivity() {

    // Set from the size of the last page received; while true, scrolling to the bottom requests
    // nothing more.
    private var isLast = false
    private var isLoading = false
    private lateinit var mAdapter: AddYZYResourceAdapter

    private val viewModel: AddYZYResourceViewModel by lazy {
        ViewModelProviders.of(this).get(AddYZYResourceViewModel::class.java)
    }

    private val mDataList = ArrayList<PaperResourceInfo>()
    // 1-based page number of the request in flight or of the last page received.
    private var currentIndex = 1
    // Keyword of the last submitted search; load-more reuses it, so edits in the box take effect
    // only on the next search action.
    private var mSearchKeywords = ""

    override fun getLayoutResId() = R.layout.add_yzy_resource_activity_layout

    override fun initView() {
        super.initView()
        StatusBarUtil.setMarginWithStatusBarView(findViewById<AppCompatImageView>(R.id.btnBack)!!)
        findViewById<AppCompatImageView>(R.id.btnBack)!!.setOnClickListener {
            finish()
        }
        // The list starts with no data, so the empty view shows until a non-empty first page
        // arrives.
        llEmpty.visibility = View.VISIBLE
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input only shows a toast and keeps the previous keyword and list.
                val hasText = etSearch?.let { it.text != null && it.text.isNotEmpty() } ?: false
                if (hasText) {
                    mSearchKeywords = etSearch?.text.toString()
                    refresh()
                } else {
                    ToastUtils.showShort("请输入搜索内容～")
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return@setOnEditorActionListener false
        }
        etSearch?.run {
            isEnabled = true
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            XHKeyBoardUtil.openKeybord(this, this.context)
        }
        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = AddYZYResourceAdapter(mDataList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { _, view, position ->
            //防止多次点击
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.tvAdd -> {
                    // A null item for the position ends the click; a null name is sent as an empty
                    // string.
                    val item = mAdapter.getItem(position) ?: return@setOnItemChildClickListener
                    // finish runs only inside this callback, after the keyboard is closed.
                    viewModel.createTask(item.paperId, item.name ?: "") {
                        XHKeyBoardUtil.closeKeybord(etSearch, this)
                        finish()
                    }
                }
            }
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && RecycleViewCheckUnits.isSlideToBottom(recyclerView)
                ) {
                    if (!isLast && !isLoading) {
                        onLoadMore()
                    }
                }
            }
        })
    }

    private fun refresh() {
        currentIndex = 1
        getSearchData()
    }

    private fun onLoadMore() {
        // The page number moves ahead before the request; resetIndex steps it back if the request
        // fails or returns nothing.
        currentIndex++
        getSearchData()
    }

    private fun getSearchData() {
        // Cleared on each request and set again in setData from the page size.
        isLast = false
        isLoading = true
        viewModel.getPaperResourceList(mSearchKeywords, currentIndex, {
            setData(it)
        }, { errCode, errMsg ->
            HLog.d("AddYZYResourceActivity", "失败code:${errCode},msg:${errMsg}")
            ToastUtils.showShortSafe("失败code:${errCode},msg:${errMsg}")
            resetIndex()
        })
    }

    private fun resetIndex() {
        isLoading = false
        // Undoes the step from onLoadMore and clamps at 1: from 3 it goes to 2, and from 1 it goes
        // to 0 and back to 1.
        currentIndex--
        if (currentIndex <= 1) {
            currentIndex = 1
        }
        setEmpty()
    }

    private fun setData(it: ArrayList<PaperResourceInfo>?) {
        isLoading = false
        // A page with fewer than 20 items counts as the last: 20 items keeps load-more on, 7 stops
        // it, and null counts as 0.
        isLast = (it?.size ?: 0) < 20
        if (it.isNullOrEmpty()) {
            // An empty first page clears the old results so the empty view shows; an empty later
            // page keeps what is listed.
            if (currentIndex == 1) {
                mDataList.clear()
            }
            resetIndex()
        } else {
            if (currentIndex == 1) {
                mDataList.clear()
                mDataList.addAll(it)
                // Only a first page can change whether the list is empty, so later pages skip this
                // check.
                setEmpty()
            } else {
                mDataList.addAll(it)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun setEmpty() {
        llEmpty?.visibility = if (mDataList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the soft keyboard that initView opened.
        this.hideSoftKeyboard()
    }

}
