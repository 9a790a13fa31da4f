/*
 * Shows a course library screen in one of two modes, chosen by the "CourseLibType" intent extra.
 * Mode 0 shows shared courses with no filters. Mode 1 loads subjects and series through the view
 * model and shows them as two horizontal filter rows above the list. The list lives in a
 * CourseLibraryFragment placed in fragmentLayout. A filter tap writes the chosen code into the
 * fragment's mSubjects or mClassify and calls its onRefresh. In mode 1 the fragment is created
 * only after the subject request succeeds, and a failed request shows a dialog that either retries
 * or closes the screen.
 */
package com.xh.smartclasstch.courselib.ui

import android.content.Intent
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.makecenter.ui.SearchInCourseLibraryActivity
import com.xh.smartclassstu.courselib.entity.CourseLibClassify
import com.xh.smartclassstu.courselib.entity.CourseLibFilterBean
import com.xh.smartclassstu.courselib.entity.CourseLibSubject
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.model.CourseLibraryViewModel

import frame.activity.FrameActivity
import kotlinx.android.synthetic.main.activity_layout_course_library.*

class CourseLibraryActivity : FrameActivity(), View.OnClickListener {
    private val TAG = "CourseLibraryActivity"
    // Created on first use and scoped to this activity, so getSubject retries reuse the same view
    // model.
    private val viewModel by lazy { ViewModelProviders.of(this).get(CourseLibraryViewModel::class.java) }
    private var courseLibraryFragment: CourseLibraryFragment? = null
    // A missing extra gives 1. A value other than 0 or 1 changes no views in initView and skips
    // initAdapter, so both adapters stay null, but it still follows the getSubject path.
    private var courseLibType = 1
    private var subjectFilterAdapter: FilterAdapter? = null
    private var classifyFilterAdapter: FilterAdapter? = null
    // Currently selected filter entries, compared by code. Both are null until the first tap, so
    // the first tap on any item, even the preselected one with code -1, passes the duplicate
    // check.
    private var mCourseLibSubject:CourseLibSubject?=null
    private var mCourseLibClassify: CourseLibClassify?=null

    override fun getLayoutResId(): Int {
        return R.layout.activity_layout_course_library
    }

    // Raw screen coordinates of the most recent ACTION_DOWN, stored before the event is
    // dispatched.
    var  point:Point = Point()
    override fun dispatchTouchEvent(ev: MotionEvent):Boolean {
        try {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                //将按下时的坐标存储
                point.x = ev.rawX.toInt()
                point.y = ev.rawY.toInt()
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }


    override fun initView() {
        intent?.let {
            courseLibType = it.getIntExtra("CourseLibType", 1)
            when (courseLibType) {
                0 -> {
                    tvTitle.text = "我的分享"
                    tvTitle.visibility = View.VISIBLE
                    tvMyCollect.visibility = View.GONE
                    rvSubject.visibility = View.GONE
                    rvClassify.visibility = View.GONE
                }
                1 -> {
                    tvTitle.text = "课程库"
                    tvTitle.visibility = View.VISIBLE
                    tvMyCollect.visibility = View.VISIBLE
                    rvSubject.visibility = View.VISIBLE
                    rvClassify.visibility = View.VISIBLE
                    initAdapter()
                }
            }

        }
        ivBack.setOnClickListener(this)
        ivSearch.setOnClickListener(this)
        tvMyCollect.setOnClickListener(this)
        // Mode 0 builds the fragment at once with no classify list. Other modes build it only
        // inside the getSubject success callback.
        if (courseLibType == 0) {
            initFragment()
        } else {
            getSubject()
        }
    }

    private fun initAdapter() {
        rvSubject.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        subjectFilterAdapter = FilterAdapter(null)
        subjectFilterAdapter?.setOnItemClickListener { adapter, view, position ->
            val courseLibSubject = subjectFilterAdapter?.getItem(position)
            // Tapping the item that is already selected returns early and avoids a reload. For
            // example, after selecting code 3, tapping code 3 again does nothing.
            if (mCourseLibSubject?.code==courseLibSubject?.code){
                return@setOnItemClickListener
            }
            mCourseLibSubject = courseLibSubject
            subjectFilterAdapter?.updateSelectItem(courseLibSubject)
            // -1 is also the code of the prepended "all" entry, so a null selection and "all" send
            // the same value to the fragment.
            courseLibraryFragment?.mSubjects = mCourseLibSubject?.code ?: -1L
            courseLibraryFragment?.onRefresh()
        }
        rvSubject.adapter = subjectFilterAdapter
        rvClassify.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        classifyFilterAdapter = FilterAdapter(null)
        classifyFilterAdapter?.setOnItemClickListener { adapter, view, position ->
            val classify = classifyFilterAdapter?.getItem(position)
            if (mCourseLibClassify?.code==classify?.code){
                return@setOnItemClickListener
            }
            mCourseLibClassify = classify
            classifyFilterAdapter?.updateSelectItem(mCourseLibClassify)
            courseLibraryFragment?.mClassify = mCourseLibClassify?.code ?: -1L
            courseLibraryFragment?.onRefresh()
        }
        rvClassify.adapter = classifyFilterAdapter
    }

    // Each call builds a new fragment and replaces whatever is in fragmentLayout. Filter taps then
    // act on this newest instance.
    private fun initFragment(classifyList: ArrayList<CourseLibClassify>? = null) {
        val beginTransaction = supportFragmentManager.beginTransaction()
        courseLibraryFragment = CourseLibraryFragment(courseLibType, false)
        courseLibraryFragment?.classifyList = classifyList
        beginTransaction.replace(R.id.fragmentLayout, courseLibraryFragment!!)
        beginTransaction.commit()
    }

    private fun getSubject() {
        CommonDialogHelper.getInstance().showProgress()
        viewModel.getSubject({ subjects, classifyList ->
            CommonDialogHelper.getInstance().hideProgress()
            // Puts an entry with code -1 at index 0 of each row and marks it selected, so each row
            // starts with its "all" item highlighted.
            subjects.add(0, CourseLibSubject(-1, "全部科目").apply {
                isSelect = true
            })
            classifyList.add(0, CourseLibClassify(-1, "全部系列").apply {
                isSelect = true
            })
            // The classify list handed to the fragment already contains the prepended -1 entry.
            initFragment(classifyList)
            subjectFilterAdapter?.setNewData(subjects)
            classifyFilterAdapter?.setNewData(classifyList)
        }, { code, msg ->
            CommonDialogHelper.getInstance().hideProgress()
            // The error code is ignored. Only the message is shown, with default text when it is
            // null.
            showRetryDialog(msg)
        })
    }

    private fun showRetryDialog(msg: String?) {
        CommonDialogHelper.getInstance().setMsgContent(msg ?: "获取学科失败")
                .setFirstButtonText("重试")
                .setSecButtonText("退出")
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {
                        getSubject()
                    }

                    override fun secButtonClick() {
                        finish()
                    }
                }).show(false)
    }

    override fun onClick(v: View) {
        // A repeated quick tap is dropped, but it is still passed to the tracking call before
        // returning, just as the normal path tracks at the end.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (v == ivBack) {
            finish()
        } else if (v == tvMyCollect) {
            // With no network, the screen is not opened and only the tap is tracked.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            startActivity(Intent(this@CourseLibraryActivity,CollectActivity::class.java))
        } else if (v == ivSearch) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            // Any type other than 0 or 1 is sent to search as 2. For example, type 5 opens search
            // with 2.
            val courseLibType = when (courseLibType) {
                0 -> 0
                1 -> 1
                else -> 2
            }
            SearchInCourseLibraryActivity.startSearchActivity(this, courseLibType)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    override fun onMsgEvent(action: String?, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        if(action=="action_socket_cancel_share_success" ){
            // A cancelled share reloads the list only in mode 0.
            if (courseLibType==0){
                courseLibraryFragment?.onRefresh()
            }
        }

        if(action=="course_collect_say_or_course_refresh" ){

        }
    }

    // One adapter class serves both rows. Subject and series entries are both handled as
    // CourseLibFilterBean, so only name, code and isSelect are used.
    private inner class FilterAdapter(data: List<CourseLibFilterBean>?) : BaseQuickAdapter<CourseLibFilterBean, BaseViewHolder>(R.layout.item_tea_course_lib_filter_layout, data) {
        override fun convert(helper: BaseViewHolder, item: CourseLibFilterBean) {
            val tvFilter = helper.getView<TextView>(R.id.tvFilter)
            tvFilter.text = item.name
            tvFilter.isSelected = item.isSelect
        }

        /**
         * Clears every flag, then sets it on the items whose code matches. Passing null leaves
         * nothing selected. The whole row is then redrawn.
         */
        fun updateSelectItem(bean: CourseLibFilterBean?) {
            data.forEach {
                it.isSelect = false
                if (bean != null && it.code == bean.code) {
                    it.isSelect = true
                }
            }
            notifyDataSetChanged()
        }
    }
}
