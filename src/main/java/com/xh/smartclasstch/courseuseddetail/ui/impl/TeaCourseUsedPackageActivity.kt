/*
 * Shows a teacher how one course package is being used: a header with statistics and the package
 * intro and attachments, and a grid of the classrooms that use the package. initView reads the
 * package id and name from the "bundle" extra, wires the clicks and pull-to-refresh, builds the
 * grid, then asks the view model for the statistics and the classroom list. The statistics
 * callback fills the header and keeps today's studying student ids, which the today-study dialog
 * reads later. Pull-to-refresh and two message-event actions rerun the same two loads, and taps
 * open other screens with the package id or classroom data in their extras.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.dbhelper.StudentDaoHelper
import com.xh.comm.transcript.TranscriptActivity
import com.xh.common.bean.StudentAnswerInfo
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.WrapGridLayoutManager
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courseuseddetail.adapter.TeaCourseUsedAdapter
import com.xh.smartclasstch.courseuseddetail.dialog.TodayStudyStuDailog
import com.xh.smartclasstch.courseuseddetail.model.TeaCourseUsedViewModel
import com.xh.xhcore.common.util.DensityUtil
import com.xh.xhcore.common.util.XHActivityUtil

import frame.activity.FrameActivity

import kotlinx.android.synthetic.main.activity_layout_tea_course_used_package.*

class TeaCourseUsedPackageActivity : FrameActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    // Created in initAdapter, which initView runs before any load; jumpToUseAddStuActivity uses it
    // with !!, relying on that order.
    private var itemAdapter: TeaCourseUsedAdapter? = null
    //今日在学学生
    private var todayStudyStus: ArrayList<Long>? = null

    // Fetched on first use and scoped to this activity through ViewModelProviders, so it outlives
    // configuration changes.
    private val viewModel: TeaCourseUsedViewModel by lazy {
        ViewModelProviders.of(this).get(TeaCourseUsedViewModel::class.java)
    }

    // Replaced in initView by the bundle value, which is null if the key is missing; both loaders
    // then throw at packageId!!.
    private var packageId: String? = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_layout_tea_course_used_package
    }

    override fun initView() {
        super.initView()
        // A launch without the "bundle" extra throws at the !! on the next line.
        val bundle = intent.getBundleExtra("bundle")
        packageId = bundle!!.getString(KEY_PACKAGE_ID)
        val packageName = bundle.getString(KEY_PACKAGE_NAME)
        tv_title.text = packageName
        // The header stays hidden until the statistics callback decides what to show.
        tvDescInfo.visibility = View.GONE
        llStatistical.visibility = View.GONE
        iv_back.setOnClickListener(this)
        tv_add_stu.setOnClickListener(this)
        tv_set_time.setOnClickListener(this)
        llTodayStudy.setOnClickListener(this)
        llCollection.setOnClickListener(this)

        swipeTeaCourse.setOnRefreshListener(this)
        initAdapter()
        // The header and the grid come from separate calls, and each callback updates only its own
        // views.
        getStatisticsData()
        getCourseList()
    }

    private fun getStatisticsData() {
        viewModel.getStatisticsData(packageId!!) { data ->
            if (data == null) {
                tvDescInfo.visibility = View.GONE
                llStatistical.visibility = View.GONE
                return@getStatisticsData
            }
            tvDescInfo.visibility = View.VISIBLE
            llStatistical.visibility = View.VISIBLE
            // Kept for showTodayStudyStu; each refresh replaces it.
            todayStudyStus = data.todayStudyStudentIds
            tvViewCount.text = data.studentSize.toString()
            // For example, 3 students completed out of 10 shows "3/10".
            tvCollectionCount.text = "${data.studentCompeleteSize}/${data.studentSize}"
            // A null or empty id list shows "0".
            tvTodayCount.text = if (todayStudyStus.isNullOrEmpty()) {
                "0"
            } else {
                todayStudyStus!!.size.toString()
            }
            // The intro block is hidden only when both the intro and the attachments are null,
            // empty or whitespace. A blank intro that has attachments still reaches
            // setIntroAndAttachments.
            if (data.courseIntro.isNullOrEmpty() || data.courseIntro.trim().isEmpty()) {
                if (data.attachments.isNullOrEmpty() || data.attachments.trim().isEmpty()
                ) {
                    tvDescInfo.visibility = View.GONE
                    return@getStatisticsData
                }
            }
            tvDescInfo.setIntroAndAttachments(data.courseIntro, data.attachments, true)
        }
    }

    private fun getCourseList() {
        // The spinner shows on the first load and on every refresh.
        swipeTeaCourse.isRefreshing = true
        viewModel.getCourseList(null, packageId!!, {
            swipeTeaCourse.isRefreshing = false
            itemAdapter?.data?.clear()
            itemAdapter?.setNewData(it)
        }, {
            // The failure callback also stops the spinner, so a failed request does not leave it
            // spinning.
            swipeTeaCourse.isRefreshing = false
        })
    }

    private var classIdsList = StringBuilder()

    // Collects the distinct class ids of all classrooms as a comma-separated list
    private fun findClassIds(classRoomDetails: ArrayList<ClassRoomDetail>) {
        classRoomDetails.forEach { detail ->
                detail.classId?.forEach { id ->
                    if (!classIdsList.contains(id.toString())) {
                        classIdsList.append(id.toString()).append(",")
                    }
                }
        }
    }

    private fun initAdapter() {
        // LINE_ITEM_COUNT gives a grid of 4 columns.
        recycleCourseUsedList.layoutManager = WrapGridLayoutManager(this, LINE_ITEM_COUNT)
        // A 14dp transparent divider adds spacing only.
        recycleCourseUsedList.addItemDecoration(
            GridDividerItemDecoration(
                DensityUtil.dp2px(14f), resources.getColor(
                    R.color.color_transparent
                )
            )
        )
        itemAdapter = TeaCourseUsedAdapter()
        recycleCourseUsedList.adapter = itemAdapter
        itemAdapter?.setOnItemClickListener { adapter, _, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                return@setOnItemClickListener
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            // Items are read as ClassRoomDetail. The detail screen gets the classroom id, name and
            // time status, plus fixed flags for a non-school launch that did not come from a link
            // or an assistant exit.
            val classBean = adapter.getItem(position) as ClassRoomDetail
            val intent = Intent(this, TeaCourseUsedDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("classroomId", classBean.classroomId)
            bundle.putString("classroomName", classBean.classroomName)
            bundle.putInt("timeStatus", classBean.timeStatus)
            bundle.putBoolean("isSchoolModel", false)
            bundle.putBoolean("isFromLink", false)
            bundle.putBoolean("isFromAssistantExit", false)
            bundle.putInt("type_course_from", 4)
            intent.putExtra("bundle", bundle)
            startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        // Every path through this method calls trackViewOnClick exactly once, early returns
        // included, so the analytics click is recorded whether or not the action runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v) {
            iv_back -> finish()
            tv_add_stu -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                jumpToUseAddStuActivity()
            }
            tv_set_time -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                val intent = Intent(this,CourseUsedSetTimeActivity::class.java)
                val bundle = Bundle()
                bundle.putString(KEY_PACKAGE_ID, packageId)
                intent.putExtra("bundle", bundle)
                startActivity(intent)
            }
            llTodayStudy -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                showTodayStudyStu()
            }
            llCollection -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Opens the transcript with type 2 and the package id as BATCH_NO.
                XHActivityUtil.startActivity(this, TranscriptActivity::class.java, Intent().apply {
                    this.putExtra("TranscriptType", 2)
                    this.putExtra("BATCH_NO", packageId)
                })
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private fun showTodayStudyStu() {
        // The list is null or empty when the statistics have not loaded or when no student is
        // studying today.
        if (todayStudyStus.isNullOrEmpty()) {
            ToastUtils.showShort("今日没有学生在学")
            return
        }
        // Names come from the local student database. Ids with no matching local student are left
        // out, so the dialog can list fewer students than tvTodayCount shows.
        val allSt = StudentDaoHelper.getInstance().queryAllStudentList()
        val list = arrayListOf<StudentAnswerInfo>()
        if (!allSt.isNullOrEmpty()) {
            for (st in allSt) {
                if (todayStudyStus!!.contains(st.userId)) {
                    val studentAnswerInfo = StudentAnswerInfo()
                    studentAnswerInfo.stuName = st.userName
                    studentAnswerInfo.stuUserId = st.userId
                    studentAnswerInfo.letters = st.letters
                    list.add(studentAnswerInfo)
                }
            }
        }
        // The list is set before the dialog is shown under this tag.
        val dailog = TodayStudyStuDailog().apply {
            mStudentAnswerInfos = list
        }
        dailog.removeAndShowDialog("TodayStudyStuDailog")
    }

    private fun jumpToUseAddStuActivity() {
        // Catches a null or empty packageId.
        if (TextUtils.isEmpty(packageId)) {
            ToastUtils.showShort("packageId为空")
            return
        }
        val intent = Intent(this, CourseUsedAddStuActivity::class.java)
        intent.putExtra("type_from_add_stu", 4)
        intent.putExtra("folderId", packageId)
        // Sends the first grid classroom's id, or "" while the grid is empty.
        intent.putExtra(
            "classroomId",
            if (itemAdapter!!.data.isNullOrEmpty()) "" else itemAdapter!!.data[0].classroomId
        )
        startActivity(intent)
    }

    // Reloads the statistics and the classroom list together, just as initView does.
    override fun onRefresh() {
        getStatisticsData()
        getCourseList()
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        // Both actions trigger the same full reload, for example when students were added on the
        // add-student screen.
        if ("course_used_add_stu_success" == action) {
            onRefresh()
        } else if ("tea_course_class_status_changed_refresh" == action) {
            onRefresh()
        }
    }

    companion object {
        /**
         * Callers put these keys into the "bundle" extra, and KEY_PACKAGE_ID is passed on to the
         * set-time screen.
         */
        const val KEY_PACKAGE_ID="key_package_id"
        const val KEY_PACKAGE_NAME="key_package_name"
        const val LINE_ITEM_COUNT = 4
    }

}
