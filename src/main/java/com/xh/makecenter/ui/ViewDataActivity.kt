/*
 * Shows a course's statistics as a horizontally scrolling row of cards, each with a count, a label
 * and an optional update note. initView finds the views and binds an adapter that starts empty. It
 * then replaces the adapter's data with six fixed ViewDataBean entries. initViewListener routes
 * the back and date buttons to onClick, which reports every click to Sensors analytics. It
 * dereferences views with !!, so it must run only after initView has found them.
 */
package com.xh.makecenter.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.smartclasstch.R
import frame.utils.TextUtil

class ViewDataActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView, View.OnClickListener {

    private var mBtnBack: AppCompatImageView? = null
    private var mTvCourseName: AppCompatTextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTvCourseDataTime: AppCompatTextView? = null
    private var mTvCourseDataScore: AppCompatTextView? = null
    private var mBtnChoiceDate: AppCompatTextView? = null

    override fun getLayoutResId() = R.layout.layout_activity_view_data

    override fun initPresenter() = SimplePresenter()

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mTvCourseName = findViewById(R.id.tv_course_name)
        mRecyclerView = findViewById(R.id.recycler_view)
        mTvCourseDataTime = findViewById(R.id.tv_course_data_time)
        mTvCourseDataScore = findViewById(R.id.tv_course_data_score)
        mBtnChoiceDate = findViewById(R.id.btn_choice_date)

        // Horizontal orientation lays the six cards out in one row that scrolls sideways.
        mRecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Created with null data, so it shows nothing until setNewData below supplies the list.
        val viewDataAdapter = ViewDataAdapter(null)
        viewDataAdapter.bindToRecyclerView(mRecyclerView)
        val arrayList = arrayListOf<ViewDataBean>()
        arrayList.add(ViewDataBean(892, "使用次数", ""))
        arrayList.add(ViewDataBean(2032, "收藏次数", ""))
        arrayList.add(ViewDataBean(12, "布置次数", ""))
        // Only entries with a non-empty third argument show the update line; the others hide it in
        // convert.
        arrayList.add(ViewDataBean(33, "新增浏览", "昨日4"))
        arrayList.add(ViewDataBean(2, "新增布置", "昨日1"))
        arrayList.add(ViewDataBean(15, "新增收藏", ""))
        viewDataAdapter.setNewData(arrayList)
    }

    override fun initViewListener() {
        mBtnBack!!.setOnClickListener(this)
        mBtnChoiceDate!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_back -> {
                finish()
            }
            R.id.btn_choice_date -> {

            }
        }
        // Runs after the when block for every click, including ids that match neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    inner class ViewDataAdapter(data: List<ViewDataBean>?) : BaseQuickAdapter<ViewDataBean, BaseViewHolder>(R.layout.layout_item_view_data, data) {

        override fun convert(helper: BaseViewHolder?, item: ViewDataBean?) {
            if (item == null) return
            // The Int count is turned into a String. Passing the Int directly would make setText
            // treat it as a string resource id.
            helper?.setText(R.id.tv_data_count, item.dataCount.toString())
            helper?.setText(R.id.tv_data_name, item.dataName)
            helper?.setText(R.id.tv_data_update, item.dataUpdate)
            // setVisible hides an empty note with INVISIBLE, so the card keeps the space for it
            // and all cards stay the same height.
            helper?.setVisible(R.id.tv_data_update, !TextUtil.isEmpty(item.dataUpdate))
        }
    }
}
