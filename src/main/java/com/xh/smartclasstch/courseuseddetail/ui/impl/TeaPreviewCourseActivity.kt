/*
 * Opens a preview screen for a course: it reads classroom, desktop, course intro, study mode and
 * role values from the launching intent, wires a feedback button and an exit button, and hosts one
 * task-list fragment in fl_course_preview_list. The role flag picks the fragment, either
 * TeaPreivewCourseTaskListFragment or TeaPreviewTeaCourseFragment, and that fragment receives the
 * same values as its arguments. initView must read the extras before initFragment runs, because
 * the fragment bundle is built from these fields.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.EditCourseBean
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.ui.TeaPreivewCourseTaskListFragment
import com.xh.smartclasstch.courseuseddetail.model.TeaPreviewCourseModel
import frame.activity.FrameActivity
import frame.view.alpha.AlphaTextView

class TeaPreviewCourseActivity : FrameActivity(), View.OnClickListener {
    private var classroomName: String? = null
    /**
     * Can become null when the activity has no intent; initFragment then passes 0 in its place.
     */
    private var studyMode: Int? = 0
    private var mClassroomId: String? = null
    private var mDeskTopId: String? = null
    private var editCourseBean: EditCourseBean? = null
    //是否是学生角色 true:学生  false:教师
    private var isStuRole: Boolean = true
    private val viewModel by lazy {
        ViewModelProviders.of(this)[TeaPreviewCourseModel::class.java]
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_layout_tea_preivew_course
    }

    override fun initView() {
        super.initView()
        mClassroomId = intent?.getStringExtra("classroomId")
        mDeskTopId = intent?.getStringExtra("desktopId")
        editCourseBean  = intent?.getParcelableExtra<EditCourseBean>("intro")
        classroomName = intent?.getStringExtra("classroomName")
        studyMode = intent?.getIntExtra("studyMode", 0)
        // With no intent the elvis operator keeps the default true, so the student-side fragment
        // is shown.
        isStuRole = intent?.getBooleanExtra("isStuRole", true) ?: true

        HLog.d("TeaPreviewCourseActivity", "接受参数mClassroomId：${mClassroomId},mDeskTopId:${mDeskTopId},classroomName:${classroomName} ,studyMode:${studyMode}")
        findViewById<AlphaTextView>(R.id.feedback).setOnClickListener(this)
        findViewById<AlphaTextView>(R.id.exitPreview).setOnClickListener(this)
        initLeftData()
        initFragment()
    }
    private fun initFragment() {

        val supportFragmentManager = supportFragmentManager
        val transaction = supportFragmentManager.beginTransaction()
        // Every key put here except courseType mirrors an intent extra read in initView, so the
        // hosted fragment sees the same values; courseType is always 0.
        val bundle = Bundle()
        bundle.putString("classroomId", mClassroomId)
        bundle.putString("desktopId", mDeskTopId)
        bundle.putParcelable("intro", editCourseBean)
        bundle.putInt("studyMode", studyMode ?: 0)
        bundle.putString("classroomName", classroomName)
        bundle.putInt("courseType", 0)
        // Both branches add into the same container with an identical bundle; only the fragment
        // class differs.
        if (isStuRole){//进入学生备课页面
            val courseStuPreviewFragment = TeaPreivewCourseTaskListFragment()
            courseStuPreviewFragment.arguments = bundle
            transaction.add(R.id.fl_course_preview_list, courseStuPreviewFragment)
        }else{//进入教师备课页面
            val courseTeaPreviewFragment = TeaPreviewTeaCourseFragment()
            courseTeaPreviewFragment.arguments = bundle
            transaction.add(R.id.fl_course_preview_list, courseTeaPreviewFragment)
        }


        // commit only schedules the transaction, so the fragment is attached later rather than
        // inside initView.
        transaction.commit()
    }

    private fun initLeftData() {
        findViewById<TextView>(R.id.tvTime).text="9.20号 周五"
        findViewById<TextView>(R.id.tvStudyCount).text="20/100"
        findViewById<TextView>(R.id.tvHard).text="困难 3人"
        findViewById<TextView>(R.id.tvNormal).text="普通 15人"
        findViewById<TextView>(R.id.tvEasy).text="容易 2人"
    }


    override fun onClick(v: View) {
        // Each click looks both buttons up again by id and compares them with the clicked view;
        // clicks on any other view do nothing here.
        if (v == findViewById<AlphaTextView>(R.id.feedback)) {
            ToastUtils.showShort("我要反馈")
        } else if (v == findViewById<AlphaTextView>(R.id.exitPreview)) {
            finish()
        }
        // Runs after either branch, so the exit click is still tracked even though finish() has
        // already been called.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
