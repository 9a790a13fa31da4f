/*
 * Lets a user pick classes and individual students, plus optional start and end dates, and submit
 * them as one of several course-use requests chosen by the typeFrom extra. initView reads the
 * intent extras and builds the two grids. It then loads every class through the view model; in the
 * two edit modes it also pre-checks the classes and students already linked. Clicks on back, save,
 * the student picker and the two date dialogs go through onClick, and save runs createCourse,
 * which validates the input and sends one view-model request per mode. Student choices made
 * elsewhere return through onMsgEvent, which shares selectedStuIds and the student adapter's
 * checked ids with the rest of the screen.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.ClassDetail
import com.xh.business_module.desktophelper.upstate.TimeUtil
import com.xh.commbean.CheckStuBean
import com.xh.common.util.ContextMessage
import com.xh.common.util.DateUtils
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.itemdecoration.SpaceItemDecoration
import com.xh.smartclasstch.R
import com.xh.smartclasstch.adapter.TabClassListAdapter
import com.xh.smartclasstch.adapter.TabStudentListAdapter
import com.xh.smartclasstch.courselib.entity.req.BatchUseCourseInfo
import com.xh.smartclasstch.courselib.entity.req.BatchUseLectureBean
import com.xh.smartclasstch.courselib.entity.req.UseCourseReq
import com.xh.smartclasstch.courseuseddetail.model.CourseUsedAddStuViewModel
import com.xh.smartclasstch.studentmanager.ui.impl.ManageStudentActivity

import frame.activity.FrameActivity
import frame.view.alpha.AlphaImageView
import frame.view.alpha.AlphaTextView

class CourseUsedAddStuActivity : FrameActivity(), View.OnClickListener {

    /**
     * Grid of all classes; createCourse reads its checkClassIds as the selected classes, and
     * initSelectedClass pre-fills them in edit modes.
     */
    private var tabClassListAdapter: TabClassListAdapter? = null

    /**
     * Created on first access and tied to this activity, so every load and submit here shares one
     * view model.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(CourseUsedAddStuViewModel::class.java)
    }
    /**
     * Grid of chosen students; its hasCheckIds are the submitted student ids, and whether its data
     * is empty decides if the grid is shown.
     */
    private var tabStuListAdapter: TabStudentListAdapter? = null
    /**
     * A value of 0 or less means "not set"; the start-date dialog writes it, and
     * checkStartTimeAndEndTime and the requests in createCourse read it.
     */
    private var courseStartTime: Long = 0L
    /**
     * Same "0 or less means unset" rule as courseStartTime, written by the end-date dialog.
     */
    private var courseEndTIme: Long = 0L
    /**
     * Holds whichever date dialog was opened last, so its listener can dismiss it; opening the
     * other dialog replaces the reference.
     */
    private var courseSetTimeDialog: CourseSetTimeDialog? = null

    companion object {
        /**
         * Passed as the first argument of SpaceItemDecoration for both grids.
         */
        const val ITEM_SPACE_SIZE = 6
        /**
         * Column count for both the class grid and the student grid.
         */
        const val LINE_ITEM_COUNT = 3
        const val CLASSROOM_ID = "classroomId"
        const val CLASSROOM_NAME = "classroomName"
        const val CLASS_IDS = "class_ids"
        const val SELECTED_STU_IDS = "selected_stu_ids"
        const val FOLDER_ID = "folderId"
        const val FOLDER_NAME = "folderName"
        /**
         * Values for the TYPE_FROM extra; a missing extra reads as 0, so it behaves like this
         * first mode.
         */
        const val TYPE_FROM_MAKER_CENTER_LIST_COURSE = 0
        const val TYPE_FROM_MAKER_CENTER_SINGLE_SAY = 1
        const val TYPE_FROM_COURSE_LIB_LIST_COURSE = 2
        const val TYPE_FROM_COURSE_LIB_SINGLE_SAY = 3
        //调整学生
        const val TYPE_FROM_COURSE_USED = 4
        //批量创建讲次
        const val TYPE_FROM_COLLECT_BATCH_USE = 5
        /**
         * Edit mode keyed on classroomId, whereas TYPE_FROM_COURSE_USED is submitted with
         * folderId.
         */
        const val TYPE_FROM_SINGLE_SAY_USED = 6
        const val COURSE_NO = "course_no"
        const val BATCH_USE_LECTURE_INFO = "batch_use_info"
        const val TYPE_FROM = "type_from_add_stu"
    }

    /**
     * Chooses the setup branch in initView and the request sent in createCourse.
     */
    private var typeFrom = 0
    private var classroomId: String? = ""
    private var classroomName: String? = ""
    private var folderId: String? = ""
    private var folderName: String? = ""
    private var courseNo: String? = ""
    /**
     * Holds class ids as text; initSelectedClass splits it on ",", "[" and "]", so "[12, 34]"
     * yields the tokens "", "12", "34", "" after trimming.
     */
    private var selectedClassIds: String? = ""
    /**
     * Student ids to pre-check; filled from the intent, extended by getCourseRelation, and
     * replaced from the adapter in onMsgEvent.
     */
    private var selectedStuIds = arrayListOf<Long>()
    /**
     * Must be non-empty only for TYPE_FROM_COLLECT_BATCH_USE; createCourse rejects that mode
     * otherwise.
     */
    private var batchUseCourseInfos = arrayListOf<BatchUseCourseInfo>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_layout_course_used_add_stu
    }

    override fun initView() {
        super.initView()
        // Extras are read before the setup branches below, because those branches and their
        // callbacks use them.
        selectedClassIds = intent.getStringExtra(CLASS_IDS)
        val stuIdList = intent.getSerializableExtra(SELECTED_STU_IDS)
        // A list extra replaces the empty default only when it is present.
        if (null != stuIdList) {
            selectedStuIds = stuIdList as ArrayList<Long>
        }
        val list = intent.getSerializableExtra(BATCH_USE_LECTURE_INFO)
        if (null != list) {
            batchUseCourseInfos = list as ArrayList<BatchUseCourseInfo>
        }
        classroomId = intent.getStringExtra(CLASSROOM_ID)
        classroomName = intent.getStringExtra(CLASSROOM_NAME)
        folderId = intent.getStringExtra(FOLDER_ID)
        folderName = intent.getStringExtra(FOLDER_NAME)
        courseNo = intent.getStringExtra(COURSE_NO)
        typeFrom = intent.getIntExtra(TYPE_FROM, 0)
        findViewById<AlphaImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<AlphaTextView>(R.id.tv_save).setOnClickListener(this)
        findViewById<AlphaTextView>(R.id.tvChoiceStudent).setOnClickListener(this)
        findViewById<AlphaTextView>(R.id.tvSelectDate).setOnClickListener(this)
        findViewById<AlphaTextView>(R.id.tvSelectEndDate).setOnClickListener(this)
        // The adapters must exist before the loads start, since the load callbacks dereference
        // them with !!.
        initAdapter()
        // Course-used edit: the date section is hidden, and once classes load, the existing
        // relations for classroomId decide which classes and students are pre-checked.
        if (typeFrom == TYPE_FROM_COURSE_USED) {
            findViewById<TextView>(R.id.tvTipSelectDate).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llDate).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "编辑学生"
            viewModel.getAllClassList {
                tabClassListAdapter!!.setNewData(it)
                getCourseRelation(it)
            }
        } else if (typeFrom == TYPE_FROM_SINGLE_SAY_USED) {
            findViewById<TextView>(R.id.tvTipSelectDate).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llDate).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text = "编辑学生"
            initSelectedStu()
            viewModel.getAllClassList {
                tabClassListAdapter!!.setNewData(it)
                initSelectedClass(it)
            }
        } else {
            // Create modes show every class with nothing checked.
            viewModel.getAllClassList {
                tabClassListAdapter!!.setNewData(it)
            }
        }
    }

    /**
     * Does nothing when classroomId is empty. Relation label ids become a comma string; ids 5 and
     * 9 give "5,9,", whose trailing empty token never matches a class id.
     */
    private fun getCourseRelation(result: ArrayList<ClassDetail>) {
        if (!TextUtils.isEmpty(classroomId)) {
            viewModel.getClassAndExtraStu(classroomId!!) {
                val relations = it.relations
                val extraStudents = it.extraStudents
                if (relations != null && relations.isNotEmpty()) {
                    val stringBuilder = StringBuilder()
                    relations.forEach { bean ->
                        stringBuilder.append(bean.labelId).append(",")
                    }
                    selectedClassIds = stringBuilder.toString()
                    initSelectedClass(result)
                }
                // Extra students are appended to ids already taken from the intent, without
                // removing duplicates.
                if (extraStudents != null && extraStudents.isNotEmpty()) {
                    extraStudents.forEach { info ->
                        selectedStuIds.add(info.userId)
                    }
                }
                // Runs even when both lists are empty; initSelectedStu then returns at once.
                initSelectedStu()
            }
        }
    }

    /**
     * Marks the ids as checked before querying their details, so the rows that arrive already show
     * as selected. An empty list leaves the grid hidden.
     */
    private fun initSelectedStu() {
        if (selectedStuIds.isNotEmpty()) {
            tabStuListAdapter!!.setHasCheckIds(selectedStuIds)
            viewModel.queryCheckSelectStudentById(selectedStuIds) {
                tabStuListAdapter!!.setNewData(it)
                countNumber()
            }
        }
    }

    /**
     * Only the two edit modes pre-check classes; a class is checked when its classId text equals
     * one of the tokens in selectedClassIds.
     */
    private fun initSelectedClass(result: ArrayList<ClassDetail>) {
        if (typeFrom == TYPE_FROM_COURSE_USED || typeFrom == TYPE_FROM_SINGLE_SAY_USED) {
            val checkClassIds = arrayListOf<Long>()
            result.forEach { detail ->
                if (!TextUtils.isEmpty(selectedClassIds) && selectedClassIds!!.split(",", "[", "]").map { it.trim() }.contains(
                        detail.classId.toString()
                    )
                ) {
                    checkClassIds.add(detail.classId)
                }
            }
            // Replaces the adapter's checked class ids with the matches, which is what
            // createCourse later submits.
            tabClassListAdapter?.setCheckClassIds(checkClassIds)
        }
    }

    /**
     * Both grids use 3 columns and the same spacing. The student grid has no item animator, and
     * its data-change listener re-runs countNumber.
     */
    private fun initAdapter() {
        tabClassListAdapter = TabClassListAdapter()
        findViewById<RecyclerView>(R.id.recycleList).layoutManager =
            GridLayoutManager(this, LINE_ITEM_COUNT)
        findViewById<RecyclerView>(R.id.recycleList).addItemDecoration(
            SpaceItemDecoration(ITEM_SPACE_SIZE, 12)
        )
        findViewById<RecyclerView>(R.id.recycleList).adapter = tabClassListAdapter

        tabStuListAdapter = TabStudentListAdapter()
        findViewById<RecyclerView>(R.id.recycleStuList).layoutManager =
            GridLayoutManager(this, LINE_ITEM_COUNT)
        findViewById<RecyclerView>(R.id.recycleStuList).addItemDecoration(
            SpaceItemDecoration(ITEM_SPACE_SIZE, 12)
        )
        tabStuListAdapter?.setStudentDataChangeListener {
            countNumber()
        }
        findViewById<RecyclerView>(R.id.recycleStuList).adapter = tabStuListAdapter
        findViewById<RecyclerView>(R.id.recycleStuList).itemAnimator = null
        // The student adapter starts empty, so this first call hides the student grid.
        countNumber()
    }

    /**
     * Only toggles the student grid: it is hidden when the adapter holds no rows and shown
     * otherwise.
     */
    private fun countNumber() {
        if (tabStuListAdapter!!.data.size == 0) {
            findViewById<RecyclerView>(R.id.recycleStuList).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recycleStuList).visibility = View.VISIBLE
        }
    }

    /**
     * Buttons are matched by comparing the clicked view with findViewById results. A rejected
     * quick click still records tracking before returning.
     */
    override fun onClick(v: View?) {
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (v == findViewById<AlphaImageView>(R.id.iv_back)) {
            finish()
        } else if (v == findViewById<AlphaTextView>(R.id.tv_save)) {
            // With no network, save stops here and createCourse is not called.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            createCourse()
        } else if (v == findViewById<AlphaTextView>(R.id.tvChoiceStudent)) {
            // The student picker opens only when the inherited network check does not report an
            // outage.
            if (!getHasNoNetWorkStatus()) {
                FrameActivity.launcher(this, ManageStudentActivity::class.java, null)
            }
        } else if (v == findViewById<AlphaTextView>(R.id.tvSelectDate)) {
            //开课时间
            courseSetTimeDialog = CourseSetTimeDialog()
            // Each dialog starts from 0, so an earlier choice is not preselected. Only currentTime
            // is stored; currentEndTime is ignored. A value of 0 or less resets the label to the
            // grey placeholder.
            courseSetTimeDialog?.currentTime = 0L
            courseSetTimeDialog?.onStartListener = object : CourseSetTimeDialog.OnStartListener {
                override fun onSaveTime(currentTime: Long, currentEndTime: Long) {
                    courseSetTimeDialog?.dismissAllowingStateLoss()
                    courseStartTime = currentTime
                    if (currentTime <= 0) {
                        findViewById<AlphaTextView>(R.id.tvSelectDate).text = "请选择"
                        findViewById<AlphaTextView>(R.id.tvSelectDate).setTextColor(
                            getColor(
                                R.color.color_AAAAAA
                            )
                        )
                    } else {
                        findViewById<AlphaTextView>(R.id.tvSelectDate).setTextColor(
                            getColor(
                                R.color.color_333333
                            )
                        )
                        findViewById<AlphaTextView>(R.id.tvSelectDate).text =
                            DateUtils.getLong2Str(currentTime)
                    }

                }
            }
            courseSetTimeDialog?.removeAndShowDialog("CourseSetTimeDialog")
        } else if (v == findViewById<AlphaTextView>(R.id.tvSelectEndDate)) {
            //截止日期
            courseSetTimeDialog = CourseSetTimeDialog()
            // Same flow as the start dialog, but the chosen time goes to courseEndTIme and the
            // end-date label.
            courseSetTimeDialog?.currentTime = 0L
            courseSetTimeDialog?.onStartListener = object : CourseSetTimeDialog.OnStartListener {
                override fun onSaveTime(currentTime: Long, currentEndTime: Long) {
                    courseSetTimeDialog?.dismissAllowingStateLoss()
                    courseEndTIme = currentTime
                    if (currentTime <= 0) {
                        findViewById<AlphaTextView>(R.id.tvSelectEndDate).text = "请选择"
                        findViewById<AlphaTextView>(R.id.tvSelectEndDate).setTextColor(
                            getColor(
                                R.color.color_AAAAAA
                            )
                        )
                    } else {
                        findViewById<AlphaTextView>(R.id.tvSelectEndDate).setTextColor(
                            getColor(
                                R.color.color_333333
                            )
                        )
                        findViewById<AlphaTextView>(R.id.tvSelectEndDate).text =
                            DateUtils.getLong2Str(currentTime)
                    }
                }
            }
            courseSetTimeDialog?.removeAndShowDialog("CourseSetTimeDialog")
        }
        // Every click that passes the quick-click guard ends with this tracking call, including
        // the early returns above it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Requires at least one checked class or student, then sends the request for typeFrom. Any
     * value not listed below does nothing.
     */
    private fun createCourse() {
        val classIds = tabClassListAdapter!!.checkClassIds
        val stusIds = tabStuListAdapter!!.hasCheckIds
        if (classIds.isEmpty() && stusIds.isEmpty()) {
            ToastUtils.showShort("请添加学生或者班级")
            return
        }
        when (typeFrom) {
            // Both list-course modes send the raw times, where 0 means unset. The first flag is
            // true only for the course-library variant.
            TYPE_FROM_MAKER_CENTER_LIST_COURSE, TYPE_FROM_COURSE_LIB_LIST_COURSE -> {
                if (courseNo.isNullOrEmpty()) {
                    ToastUtils.showShort("folderId 为空")
                    return
                }
                if (!checkStartTimeAndEndTime()) {
                    ToastUtils.showShort("截止日期必须大于开始日期")
                    return
                }
                // The progress indicator is hidden inside the success callback, just before the
                // screen finishes.
                showProgress()
                viewModel.createUseCourse(
                    typeFrom == TYPE_FROM_COURSE_LIB_LIST_COURSE,
                    courseEndTIme,
                    courseStartTime,
                    courseNo!!,
                    "",
                    classIds,
                    stusIds,
                    ""
                ) {
                    ToastUtils.showShortSafe("创建成功")
                    hideProgress()
                    finish()
                }
            }
            // Same checks as the list-course branch, but creates a single lecture; the flag is
            // true only for the course-library variant.
            TYPE_FROM_MAKER_CENTER_SINGLE_SAY, TYPE_FROM_COURSE_LIB_SINGLE_SAY -> {
                if (courseNo.isNullOrEmpty()) {
                    ToastUtils.showShort("courseNo 为空")
                    return
                }
                if (!checkStartTimeAndEndTime()) {
                    ToastUtils.showShort("截止日期必须大于开始日期")
                    return
                }
                showProgress()
                viewModel.createUseLecture(
                    typeFrom == TYPE_FROM_COURSE_LIB_SINGLE_SAY,
                    courseEndTIme,
                    courseStartTime,
                    courseNo!!,
                    "",
                    classIds,
                    stusIds,
                    ""
                ) {
                    ToastUtils.showShortSafe("创建成功")
                    hideProgress()
                    finish()
                }
            }
            // Changes students on the folderId with flag true, then sends
            // course_used_add_stu_success before finishing.
            TYPE_FROM_COURSE_USED -> {
                if (folderId.isNullOrEmpty()) {
                    ToastUtils.showShort("packageId 为空")
                    return
                }
                showProgress()
                viewModel.changeStu(true, folderId!!, classIds, stusIds) {
                    hideProgress()
                    ToastUtils.showShortSafe("添加学生成功")
                    ContextMessage.sendMsg("course_used_add_stu_success", "")
                    finish()
                }
            }
            // Here the dates are converted through TimeUtil before sending, and an unset date
            // becomes -1. The request also carries the user id from ClassRoomConfig, converted to
            // Long.
            TYPE_FROM_COLLECT_BATCH_USE -> {//批量创建讲次
                if (batchUseCourseInfos.isEmpty()) {
                    ToastUtils.showShort("请选择使用的讲次")
                    return
                }
                if (!checkStartTimeAndEndTime()) {
                    ToastUtils.showShort("截止日期必须大于开始日期")
                    return
                }
                val relation = UseCourseReq(
                    classIds, "", "", stusIds,
                    ClassRoomConfig.getInstance().userId.toLong(),
                    if (courseEndTIme <= 0) -1L else TimeUtil.getTimeEndTime(courseEndTIme),
                    if (courseStartTime <= 0) -1L else TimeUtil.getTimeStartTime(courseStartTime)
                )
                val sendData = BatchUseLectureBean(batchUseCourseInfos, relation)
                showProgress()
                viewModel.createBatchUseLecture(true, sendData) {
                    hideProgress()
                    ContextMessage.sendMsg("course_used_add_stu_success", "")
                    ToastUtils.showShortSafe("创建成功")
                    finish()
                }

            }
            // Same change-students call as TYPE_FROM_COURSE_USED, but keyed on classroomId and
            // with flag false.
            TYPE_FROM_SINGLE_SAY_USED -> {
                if (classroomId.isNullOrEmpty()) {
                    ToastUtils.showShort("classroomId 为空")
                    return
                }
                showProgress()
                viewModel.changeStu(false, classroomId!!, classIds, stusIds) {
                    hideProgress()
                    ToastUtils.showShortSafe("添加学生成功")
                    ContextMessage.sendMsg("course_used_add_stu_success", "")
                    finish()
                }
            }
        }
    }

    /**
     * True only when both dates are set.
     */
    private fun checkHaveSetTime(): Boolean {
        return (courseStartTime > 0) && (courseEndTIme > 0)
    }

    /**
     * When both dates are set, passes only if TimeUtil.getTimeEndTime(end) is greater than
     * TimeUtil.getTimeStartTime(start). When either date is unset it passes, so start 0 with any
     * end returns true.
     */
    private fun checkStartTimeAndEndTime(): Boolean {
        if ((courseStartTime > 0) && (courseEndTIme > 0)) {
            val startTime = TimeUtil.getTimeStartTime(courseStartTime)
            val endTime = TimeUtil.getTimeEndTime(courseEndTIme)
            return endTime > startTime
        } else {//有一个没设置
            return true
        }
    }

    /**
     * The first action replaces the checked students with the list received and reloads their
     * rows; selectedStuIds is not changed by it.
     */
    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if (action == "call_back_select_stulist_action") {
            val data = obj as ArrayList<Long>
            tabStuListAdapter!!.setHasCheckIds(data)
            viewModel.queryCheckSelectStudentById(data) {
                tabStuListAdapter!!.setNewData(it)
                countNumber()
            }
        } else if (action == "send_to_studentlist_hascheck_action") {//修改学生列表，请求选中的学生
            selectedStuIds = tabStuListAdapter!!.hasCheckIds
            val value = CheckStuBean<ArrayList<Long>>()
            value.tag = obj.toString()
            value.ids = selectedStuIds
            ContextMessage.sendMsg("get_has_check_student_ids", value)
        }
    }
}
