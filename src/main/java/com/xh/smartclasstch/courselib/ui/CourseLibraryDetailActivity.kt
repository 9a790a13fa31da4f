/*
 * Shows the detail of a course-library entry passed in the intent as a CourseLibEntity, with
 * layout and controls chosen by its courseType and the "type" extra. initView sets the views, adds
 * the fragments and reports the view; courseType 0 adds a second fragment whose lecture arrives
 * later through onMsgEvent and fills courseSayEntity. Clicks handle back, the use button and
 * collecting. Collecting goes through the ViewModel: the control is flipped at once, then
 * confirmed on success or reversed on failure. The dialog methods are called from outside and
 * either finish the activity or ask a fragment to refresh.
 */
package com.xh.smartclasstch.courselib.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.helper.DataCollectionHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.EditCourseBean
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.CourseLibCwpViewTimeBean
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.smartclasstch.courselib.entity.LectureEntity
import com.xh.smartclasstch.courselib.model.CourseLibraryDetailViewModel
import com.xh.smartclasstch.courseuseddetail.ui.impl.CourseUsedAddStuActivity

import frame.activity.FrameActivity

import kotlinx.android.synthetic.main.activity_layout_course_library_detail.*

class CourseLibraryDetailActivity : FrameActivity(), View.OnClickListener {

    // Read from the "type" extra, default 0. Any nonzero value enables the collect controls and,
    // for courseType 0, view-time reporting; values 1 to 4 also let checkCourseCancel show its
    // dialog.
    var type = 0
    // Only assigned in onMsgEvent on "curriculum_folder_success". collectCourse reads its no for
    // courseType 0, so onClick checks isInitialized before collecting through the text control.
    lateinit var courseSayEntity: LectureEntity
    lateinit var courseLibEntity: CourseLibEntity
    // Fetched lazily, on first use by reportViewCourse or a collect request.
    private val viewModel: CourseLibraryDetailViewModel by lazy {
        ViewModelProviders.of(this).get(CourseLibraryDetailViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_layout_course_library_detail
    }

    // courseLibEntity must be read from the intent before the visibility branches and
    // initFragment, since both read its courseType.
    override fun initView() {
        super.initView()
        ClassRoomConfig.getInstance().isFromCourse = true
        type = intent.getIntExtra("type",0)
        courseLibEntity = intent.getSerializableExtra("data") as CourseLibEntity
        // courseType 0 hides the use button and shows the text collect control when type is
        // nonzero. Other types show the use button, the course name as title and the icon control,
        // whose selection starts from hasCollect == 1.
        if (courseLibEntity.courseType == 0){//微课
            iv_back.setImageResource(R.drawable.common_back_icon)
            tv_use.visibility = View.GONE
            ivCollectSingleSay.visibility = View.GONE
            tvCollectSingleSay.visibility = if (type != 0) View.VISIBLE else View.GONE
        }else {
            iv_back.setImageResource(R.drawable.comm_blackback_icon)
            tv_use.visibility = View.VISIBLE
            tvCollectSingleSay.visibility = View.GONE
            tv_title.text = courseLibEntity.name
            if (type != 0) {
                ivCollectSingleSay.visibility = View.VISIBLE
                ivCollectSingleSay.isSelected = courseLibEntity.hasCollect == 1
            }
        }
        iv_back.setOnClickListener(this)
        tv_use.setOnClickListener(this)
        ivCollectSingleSay.setOnClickListener(this)
        tvCollectSingleSay.setOnClickListener(this)
        // Fragments are added after the views are set, then a view of courseNo is reported.
        initFragment()
        viewModel.reportViewCourse(courseLibEntity.courseNo)
    }

    private var courseTaskListDetailFragment: CourseTaskListDetailFragment? = null
    private var courseSayListDetailFragment: CourseSayListDetailFragment? = null

    // One transaction adds the list fragment to fl_courseLib_list and, for courseType 0 only, a
    // second fragment to fl_courseLib_page; otherwise that container is hidden. Both references
    // are kept so showCheckCourseMaking can refresh the matching one.
    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        courseTaskListDetailFragment = CourseTaskListDetailFragment()
        val bundle = Bundle()
        // itemType is 2 for courseType 0 and 1 otherwise; e.g. courseType 3 gives 1.
        bundle.putInt("itemType", if (courseLibEntity.courseType == 0) 2 else 1)
        bundle.putString("classroomId",courseLibEntity.prepareClassroomId)
        bundle.putParcelable("intro", EditCourseBean(courseLibEntity.courseNo, 1, courseLibEntity.name,
                0, 0, courseLibEntity.intro, courseLibEntity.attachments, ""))
        bundle.putString("classroomName",courseLibEntity.name)
        courseTaskListDetailFragment?.let { transaction.add(R.id.fl_courseLib_list, it) }
        courseTaskListDetailFragment?.arguments = bundle
        // The title starts empty here and is later set by onMsgEvent to the current lecture name.
        if (courseLibEntity.courseType == 0) {
            tv_use.setVisibility(View.GONE)
            tv_title.setVisibility(View.VISIBLE)
            tv_title.text = ""
            courseSayListDetailFragment = CourseSayListDetailFragment()
            transaction.add(R.id.fl_courseLib_page, courseSayListDetailFragment!!)
        }else{
            fl_courseLib_page.visibility = View.GONE
        }
        transaction.commit()
    }

    // Acts only when tag is null or empty and type is 1 to 4; with the default type 0 nothing is
    // shown. The single button finishes the activity, and the second-button handler does nothing.
    fun checkCourseCancel(tag: String){
        if (TextUtils.isEmpty(tag)){
            if (type == 2 || type == 1 || type == 3 || type == 4){
                CommonDialogHelper.getInstance().setMsgContent("内容已被作者下架")
                        .setFirstButtonText(resources.getString(R.string.exit_buttom_sure))
                        .setCallBackListener(object :
                                CommonDialogHelper.IDialogButtonOnClickListener{
                            override fun firstButtonClick() {
                                this@CourseLibraryDetailActivity.finish()
                            }

                            override fun secButtonClick() {
                            }
                        }).showSingleDialog(false)
            }
        }
    }


    // The first button finishes the activity. The second asks the fragment matching courseType to
    // reload; courseSayListDetailFragment stays null unless courseType is 0.
    fun showCheckCourseMaking(){
        CommonDialogHelper.getInstance().setTitle("")
                .setMsgContent("课程制作中，请重试")
                .setFirstButtonText("退出")
                .setSecButtonText("重试")
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener{
                    override fun firstButtonClick() {
                        this@CourseLibraryDetailActivity.finish()
                    }

                    override fun secButtonClick() {
                        if (courseLibEntity.courseType == 0){
                            courseSayListDetailFragment?.refreshCourseDetail()
                        }else{
                            courseTaskListDetailFragment?.refreshCourseDetail()
                        }

                    }

                }).show(false)
    }

    // Quick repeat clicks are dropped early. Every exit path still calls trackViewOnClick, so it
    // runs once per click whether or not the click is handled.
    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v) {
            iv_back -> finish()
            tv_use -> {
                // When noNetWorkCheck returns true the action stops here.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                jumpToUseAddStuActivity()
            }
            ivCollectSingleSay -> {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // The selection flips before the request so the control responds at once;
                // collectCourse then confirms or reverses it.
                ivCollectSingleSay.isSelected = !ivCollectSingleSay.isSelected
                collectCourse(ivCollectSingleSay.isSelected)
            }
            tvCollectSingleSay -> {
                // This control also needs courseSayEntity, which exists only after the first
                // lecture event has arrived.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck() || !::courseSayEntity.isInitialized){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                tvCollectSingleSay.isSelected = !tvCollectSingleSay.isSelected
                collectCourse(tvCollectSingleSay.isSelected)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Sends the current lecture's no for courseType 0 and courseNo otherwise. On success both
    // controls take the requested state, hasCollect becomes 1 or 0, and for lectures the fragment
    // is given the updated entity. On failure both controls are set to the opposite state and the
    // message is toasted.
    private fun collectCourse(isCollect: Boolean) {
        viewModel.collectCourse(isCollect,
                if (courseLibEntity.courseType == 0) courseSayEntity.no else courseLibEntity.courseNo,
                1,
                callback = {
                    ivCollectSingleSay.isSelected = isCollect
                    tvCollectSingleSay.isSelected = isCollect
                    if (courseLibEntity.courseType == 0) {
                        courseSayEntity.hasCollect = if (isCollect) 1 else 0
                        courseSayListDetailFragment?.setCurrentSayCollect(courseSayEntity)
                    } else {
                        courseLibEntity.hasCollect = if (isCollect) 1 else 0
                    }
                },failedCallback = {_, msg ->
            ivCollectSingleSay.isSelected = !isCollect
            tvCollectSingleSay.isSelected = !isCollect
            ToastUtils.showShortSafe(msg.toString())
        })
    }

    // Opens CourseUsedAddStuActivity with the course name, the course number and
    // "type_from_add_stu" set to 3. A null or empty courseNo shows a toast instead.
    private fun jumpToUseAddStuActivity() {
        if (!courseLibEntity.courseNo.isNullOrEmpty()) {
            startActivity(Intent(this, CourseUsedAddStuActivity::class.java).apply {
                putExtra("type_from_add_stu", 3)
                putExtra("classroomName", courseLibEntity.name)
                putExtra("course_no", courseLibEntity.courseNo)
            })
        } else {
            ToastUtils.showShort("courseNo 为空")
        }
    }

    // Both actions apply only to courseType 0. The first stores the lecture carried by the event
    // and refreshes the title and the text collect state. The second turns a map of preview timing
    // into a view-time record, and only when type is nonzero.
    override fun onMsgEvent(action: String?, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        if (action == "curriculum_folder_success" && courseLibEntity.courseType == 0) {
            courseSayEntity = `object` as LectureEntity
            tv_title.text = courseSayEntity.name ?: ""
            tvCollectSingleSay.isSelected = (courseSayEntity.hasCollect == 1)
        } else if (action == "action_tea_report_preview_course_time" && courseLibEntity.courseType == 0 && type != 0) {
            if (`object` is HashMap<*, *>) {
                // Start and end are cast straight to Long. taskId and totalDuration may be absent
                // and then fall back to "" and 0.
                val startTime = `object`["previewStartTime"] as Long
                val endTime = `object`["preViewEndTime"] as Long
                val taskId = `object`["taskId"] as String?
                val totalDuration = `object`["totalDuration"] as Long?
                val courseLibCwpViewTimeBean = CourseLibCwpViewTimeBean().apply {
                    this.course_no = courseLibEntity.courseNo
                    this.lecture_no = courseSayEntity.no
                    this.task_id = taskId ?: ""
                    this.user_type = 4
                    // The difference of the two times, e.g. start 1000 and end 4000 give 3000, in
                    // the unit the sender used.
                    this.study_time = endTime - startTime
                    this.total_time = totalDuration ?: 0L
                }
                HLog.d("CourseLibraryDetailActivity","老师课程库微课观看埋点信息：$courseLibCwpViewTimeBean")
                // The record is sent as a JSON string through DataCollectionHelper.setBury.
                DataCollectionHelper.setBury(22, "10415", GsonUtil.toJsonStr(courseLibCwpViewTimeBean))
            }
        }
    }
}
