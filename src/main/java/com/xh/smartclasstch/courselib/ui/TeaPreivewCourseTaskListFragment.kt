/*
 * Shows a teacher's preview of a course's task list and lets the teacher step through the tasks in
 * sequential or free study mode. Tasks come from the local database filtered by desktop id, or
 * from the presenter when none are stored; either way they land in taskList, which the adapter
 * displays. In sequential mode, teaPreviewCourseBean is saved as JSON under the cache key
 * "tea_pre_view_study_info": initView clears it, firstStartCourse and goToNextTask write it, and
 * startPreviewCourse and enterCwpActivity read it back. Messages to onMsgEvent open tasks and
 * advance to the next one. When a task opens, enterCwpActivity or enterCloudBeanActivity picks a
 * "tea_preview_course_mode" extra from studyMode, previewFinish and whether the task matches the
 * saved one.
 */
package com.xh.smartclasstch.courselib.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.cache.DiskLruCacheHelper
import com.xh.business_module.course.CourseStudyTipDialog
import com.xh.business_module.db.ResourceInfo
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.business_module.pushmsgservice.PptProgressBean
import com.xh.common.itemdecoration.SpaceItemDecoration
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.helper.TaskActLaunchHelper
import com.xh.makecenter.bean.EditCourseBean
import com.xh.makecenter.weiget.IntroductionLayout
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.adapter.CourseLibTaskListAdapter
import com.xh.smartclasstch.courselib.entity.TeaPreviewCourseBean
import com.xh.smartclasstch.curriculum.ClassContentListConstant
import com.xh.smartclasstch.curriculum.presenter.ClassContentListPresenter
import com.xh.smartclasstch.curriculum.ui.ClassContentListFragment

class TeaPreivewCourseTaskListFragment : ClassContentListFragment(), View.OnClickListener,
    ClassContentListConstant.ClassContentListConstantView {

    private var taskListAdapter: CourseLibTaskListAdapter? = null
    /**
     * The adapter receives this list at construction. initTaskList replaces the reference with the
     * database result, and callBackTaskListToUpdateAdapter refills it in place; both then hand it
     * to the adapter through setNewData.
     */
    private var taskList: ArrayList<TaskDetail> = arrayListOf()
    private var swipePrepareView: SwipeRefreshLayout? = null
    private var recycleTaskList: RecyclerView? = null
    private var tvStartStudy: ImageView? = null
    private var tvDescInfo: IntroductionLayout? = null
    private var rlDesc: RelativeLayout? = null
    private var tvStudyOrder: TextView? = null
    private var tvTitle: TextView? = null
    private var editCourseBean: EditCourseBean? = null

    private var mDeskTopId: String? = null
    private var classroomName: String? = ""

    /**
     * Holds the saved sequential progress. Its taskId picks the task to resume, and its
     * currentProgress is sent as the "progress" extra when that same task opens again.
     */
    var teaPreviewCourseBean = TeaPreviewCourseBean("", 0, 0)

    /**
     * Becomes true when no further previewable task remains, or when the start button is pressed
     * in free mode. After that the start button only shows a toast, and opened tasks no longer get
     * resume mode 2.
     */
    private var previewFinish = false

    /**
     * 0 means sequential study; any other value means free study. Some branches below test for
     * exactly 1, so other values can fall into different paths.
     */
    private var studyMode: Int = 0


    override fun layoutId(): Int = R.layout.fragment_course_tea_preview_layout

    override fun initPresenter(): ClassContentListPresenter =
        ClassContentListPresenter(this)

    /**
     * The let blocks simply assign the argument, so a missing string key leaves null. getInt
     * returns 0 for a missing key, so studyMode defaults to sequential.
     */
    override fun getBundleData() {
        arguments?.getString("classroomId").let {
            mClassroomId = it
        }
        mItemType = 1
        arguments?.getParcelable<EditCourseBean>("intro").let {
            editCourseBean = it
        }
        arguments?.getString("desktopId").let {
            mDeskTopId = it
        }
        arguments?.getString("classroomName").let {
            classroomName = it
        }
        arguments?.getInt("studyMode").let {
            studyMode = it ?: 0
        }
    }


    /**
     * Clearing the cache first means sequential progress from an earlier visit is never resumed.
     * initAdapter must run before initStudyMode and initTaskList, because both call into
     * taskListAdapter and would skip through the null-safe calls otherwise.
     */
    override fun initView() {
        // 清除原来保存的上一次的缓存信息
        DiskLruCacheHelper.getInstance().remove("tea_pre_view_study_info")

        recycleTaskList = generateFindViewById(R.id.recycleTaskList) as RecyclerView?
        swipePrepareView = generateFindViewById(R.id.swipePrepareView) as SwipeRefreshLayout?
        swipePrepareView?.isEnabled = false  // 禁用下拉刷新
        tvStudyOrder = generateFindViewById(R.id.tvStudyOrder) as TextView?
        tvStartStudy = generateFindViewById(R.id.tvStartStudy) as ImageView?
        tvDescInfo = generateFindViewById(R.id.tvDescInfo) as IntroductionLayout?
        rlDesc = generateFindViewById(R.id.rlDesc) as RelativeLayout?
        tvTitle = generateFindViewById(R.id.tv_title) as TextView?
        tvTitle?.let {
            it.text = classroomName ?: ""
        }
        tvStartStudy?.let {
            it.setOnClickListener(this)
        }
        initAdapter()

        initStudyMode()

        // 课程任务列表
        initTaskList()
        setPreViewCourseIntro(editCourseBean)
    }

    /**
     * The intro block appears only if intro has non-whitespace text or attachments is non-blank
     * after trim. For example, intro "  " with attachments null hides both rlDesc and tvDescInfo.
     */
    private fun setPreViewCourseIntro(editCourseBean: EditCourseBean?) {
        if (editCourseBean != null) {
            val intro = editCourseBean.intro
            val hasIntro = !TextUtils.isEmpty(intro)
                    && !TextUtils.isEmpty(intro?.trim())
            val attachments = editCourseBean.attachments
            val hasAttachments = !TextUtils.isEmpty(attachments?.trim())
            if (hasIntro || hasAttachments) {
                rlDesc?.visibility = View.VISIBLE
                tvDescInfo?.visibility = View.VISIBLE
                tvDescInfo?.setIntroAndAttachments(editCourseBean.intro,
                    editCourseBean.attachments, true)
                return
            }
        }
        tvDescInfo?.visibility = View.GONE
        rlDesc?.visibility = View.GONE
    }

    /**
     * The adapter's mode number is the inverse of studyMode: sequential (0) passes 1 and free
     * passes 0. The sequential label also gets a lock drawable on its left.
     */
    private fun initStudyMode() {
        if (studyMode == 0) {
            // studyMode == 0 顺序学
            taskListAdapter?.setStudyMode(1)
            tvStudyOrder?.text = "顺序学"
            tvStudyOrder?.setCompoundDrawablesWithIntrinsicBounds(
                context?.getDrawable(R.mipmap.icon_study_order_loack),
                null, null, null
            )
        } else {
            // 自由学
            taskListAdapter?.setStudyMode(0)
            tvStudyOrder?.text = "自由学"
            tvStudyOrder?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null, null, null
            )
        }

        // post defers the dialog until the start button's message queue runs, so it appears after
        // the view is attached.
        tvStartStudy?.post {
            showStudyTipDialog(studyMode)
        }

    }

    /**
     * Mode 0 shows tip 1 and any other mode shows tip 2. Only the dialog's flag 3 starts the
     * preview; other flags do nothing here.
     */
    private fun showStudyTipDialog(mode: Int) {
        val tip =
            if (mode == 0) 1 else 2
        val dialog = CourseStudyTipDialog(tip)
        dialog.setOnClick { flag ->
            if (flag == 3) {
                startPreviewCourse()
            }
        }
        dialog.removeAndShowDialog("CourseStudyTipDialog1")
    }

    /**
     * An empty database result triggers a request by classroom id, and the returned list arrives
     * in callBackTaskListToUpdateAdapter.
     */
    private fun initTaskList() {
        taskList =
            TaskDetailDaoHelper.getInstance().queryAllTaskListAscAndOnlyTeaSee(mDeskTopId)
        if (taskList.isNotEmpty()) {
            HLog.d(TAG, "查询出结果 taskList: ${taskList.size}")
            taskListAdapter?.setNewData(taskList)
        } else {
            HLog.d(TAG, "从服务端获取")
            presenter.getPrepareTaskListByClassroomId(mClassroomId, true)
        }
    }

    private fun initAdapter() {
        recycleTaskList?.layoutManager = LinearLayoutManager(context)
        recycleTaskList?.addItemDecoration(SpaceItemDecoration(0, 16))

        taskListAdapter = CourseLibTaskListAdapter(1, taskList)
        recycleTaskList?.adapter = taskListAdapter
    }

    override fun onMsgEvent(action: String?, value: Any?) {
        when (action) {
            // 点击跳转
            "tea_preview_details_item_click" -> {
                val taskDetail = value as TaskDetail
                // Tasks of type 31 are refused with a toast; all other types open.
                if (taskDetail.taskType.toInt() == 31) {
                    ToastUtils.showShort("该任务不支持预览")
                } else {
                    jumpToTaskDetail(taskDetail)
                }
            }
            // 取消下载
            "downloadres_exit_error" -> {
                presenter.setResourcesDownloadFailed(true)
                HLog.e("cb", "取消下载了，下载异常了！！")
            }
            // 下一个任务
            "tea_pre_view_finish_task_next_task" -> {
                // Automatic advance applies only to sequential study; in free mode the teacher
                // picks tasks from the list.
                if (studyMode == 0) {
                    goToNextTask(value)
                }
            }
            // 加载ppt
            "action_socket_download_ppt_resource" -> {
                val msg = value as PptProgressBean
                // 判断该ppt是否下载
                presenter.checkPptHasDownLoad(msg)
            }

            else -> {}
        }
    }

    /**
     * value must be the finished task's id. Example: types [10, 5, 18] with the finished task at
     * position 0. The scan starts at 1, skips type 5 and stops at position 2. The scan never
     * starts below 1, so 0 can mark "no next task". An id not found leaves index 0, so the search
     * begins after the first item.
     */
    private fun goToNextTask(value: Any?) {
        var taskId = value as String
        // 查找当前任务的位置，找不到时从头开始
        var index = 0
        for (pos in taskList.indices) {
            if (taskId == taskList[pos].taskId) {
                index = pos
                break
            }
        }
        // 查找其后第一个可预览的任务，0 表示没有
        var nextIndex = 0
        for (pos in index + 1 until taskList.size) {
            val task = taskList[pos]
            if (task.taskType == 10L || task.taskType == 18L) {
                nextIndex = pos
                break
            }
        }
        if (nextIndex == 0) {
            // 全部学习完毕，不在进行跳转，修改背景图
            previewFinish = true
            ToastUtils.showShort("结束预览")
            tvStartStudy!!.setImageResource(R.mipmap.icon_study_transcript)
        } else {
            ToastUtils.showShort("下一个任务")
            val nextTaskDetail = taskList[nextIndex]
            taskId = nextTaskDetail.taskId
            // 开始已保存的任务
            teaPreviewCourseBean.resetTask(taskId)
            // Saving the reset bean before jumping makes enterCwpActivity see a matching taskId,
            // and it will re-read this cache entry.
            DiskLruCacheHelper.getInstance()
                .put("tea_pre_view_study_info", GsonUtil.toJsonStr(teaPreviewCourseBean))
            jumpToTaskDetail(nextTaskDetail)
        }
    }

    /**
     * Tasks marked onlyTeacherSee are dropped from the server list, while the database query in
     * initTaskList uses its own filter.
     */
    override fun callBackTaskListToUpdateAdapter(taskDetails: java.util.ArrayList<TaskDetail>) {
        taskList.clear()
        taskDetails.forEach {
            if (!it.onlyTeacherSee) {
                taskList.add(it)
            }
        }
        taskListAdapter?.setNewData(taskList)
    }

    override fun onClick(v: View?) {

        // Rapid repeat clicks are dropped. Every exit path still calls trackViewOnClick, as the
        // final line does for the normal path.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        if (v == tvStartStudy) {
            if (taskList.isEmpty()) {
                ToastUtils.showShort("暂无学习任务")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }

            if (previewFinish) {
                ToastUtils.showShort("预览暂不支持查看成绩单")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }

            // In free mode the first press unlocks list clicks and marks the preview finished. A
            // second press then hits the previewFinish toast above.
            if (studyMode != 0) {
                // 自由学的流程
                previewFinish = true
                tvStartStudy!!.setImageResource(R.mipmap.icon_study_transcript)
                taskListAdapter?.setAdapterEnableClick(true)
            } else {
                // 顺序学的流程
                startPreviewCourse()
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // 开始预览
    private fun startPreviewCourse() {
        if (taskList.isEmpty()) {
            ToastUtils.showShort("暂无学习任务")
            return
        }
        // 开始预览后修改按钮背景
        tvStartStudy!!.setImageResource(R.mipmap.icon_continue_study)
        taskListAdapter?.setAdapterEnableClick(true)

        // 开始学习该课程
        var teaCourse = DiskLruCacheHelper.getInstance().getAsString("tea_pre_view_study_info")
        if (!TextUtils.isEmpty(teaCourse)) {
            teaPreviewCourseBean = GsonUtil.fromJson(
                TeaPreviewCourseBean::class.java,
                teaCourse
            ) as TeaPreviewCourseBean
        }

        if (teaPreviewCourseBean.taskId.isNullOrEmpty()) {
            HLog.d(TAG, "第一次上课")
            firstStartCourse()
        } else {
            HLog.d(TAG, "恢复进度上课")
            TaskDetailDaoHelper.getInstance().queryTaskDetailById(teaPreviewCourseBean.taskId)
                .let {
                    if (it == null) {
                        firstStartCourse()
                    } else {
                        jumpToTaskDetail(it)
                    }
                }
        }
    }

    // 第一次开始上课
    private fun firstStartCourse() {
        // Only types 18 and 10 count as previewable, the same pair goToNextTask accepts. If none
        // exist, the preview ends at once and the button shows the transcript image.
        var taskDetailBean: TaskDetail? = null
        for (task in taskList) {
            if (task.taskType == 18L || task.taskType == 10L) {
                taskDetailBean = task
                break
            }
        }
        if (taskDetailBean != null) {
            taskDetailBean!!.taskId.let {
                teaPreviewCourseBean.resetTask(it)
                DiskLruCacheHelper.getInstance()
                    .put("tea_pre_view_study_info", GsonUtil.toJsonStr(teaPreviewCourseBean))
            }
            // 开始已保存的任务
            jumpToTaskDetail(taskDetailBean!!)
        } else {
            // 全部学习完毕，不在进行跳转，修改背景图
            previewFinish = true
            tvStartStudy!!.setImageResource(R.mipmap.icon_study_transcript)
        }
    }


    /**
     * The adapter marks the task by id before the presenter is asked to open it; false is passed
     * as the second argument.
     */
    private fun jumpToTaskDetail(taskDetail: TaskDetail) {
        taskListAdapter?.updateSingleTaskStatus(taskDetail.taskId)
        presenter.taskClick(taskDetail, false)
    }

    override fun enterCwpActivity(
        resourceInfo: ResourceInfo,
        fromPrepareDeskTop: Boolean,
        taskStatus: Int,
        isAutoSyn: Boolean
    ) {
        HLog.d(TAG, "进入课件：taskStatus：  $taskStatus isAutoSyn：$isAutoSyn")
        val intent = Intent()
        intent.putExtra("class_task_preview",true)

        // Resulting modes: studyMode 1 gives 1. Sequential and unfinished gives 2 for the saved
        // task (plus "progress") and 0 for any other task. A finished preview gives 0. Any
        // studyMode other than 0 and 1 also follows the sequential branch here.
        if (studyMode == 1) {
            // 自由学模式
            intent.putExtra("tea_preview_course_mode", 1)
        } else {
            if (!previewFinish) {
                // 顺序学
                val isSameTask = resourceInfo.taskId.equals(teaPreviewCourseBean.taskId)
                if (isSameTask) {
                    // 同一课程可恢复进度
                    intent.putExtra("tea_preview_course_mode", 2)
                } else {
                    // 打开新课程，从0开始预览
                    intent.putExtra(
                        "tea_preview_course_mode",
                        0
                    )
                }
                if (isSameTask) {
                    // The cache is re-read so that "progress" uses the latest saved
                    // currentProgress rather than the in-memory copy.
                    var teaCourse =
                        DiskLruCacheHelper.getInstance()
                            .getAsString("tea_pre_view_study_info")
                    if (!TextUtils.isEmpty(teaCourse)) {
                        teaPreviewCourseBean = GsonUtil.fromJson(
                            TeaPreviewCourseBean::class.java,
                            teaCourse
                        ) as TeaPreviewCourseBean
                    }
                    // 同一个课程，恢复播放器进度
                    intent.putExtra("progress", teaPreviewCourseBean.currentProgress)
                }
            } else {
                intent.putExtra("tea_preview_course_mode", 0)
            }
        }
        // 开始恢复恢复进度
        TaskActLaunchHelper.jumpCwpActivity(resourceInfo, fromPrepareDeskTop, taskStatus, isAutoSyn, intent, context)

    }

    /**
     * Unlike enterCwpActivity, mode 2 is given only when studyMode is 0, the preview is unfinished
     * and the bundle's taskId equals the saved one. Every other case, including other tasks, gets
     * mode 1. checkPDFInit runs before the intent is built.
     */
    override fun enterCloudBeanActivity(bundle: Bundle) {
        checkPDFInit()
        val intent = Intent()
        val taskId = bundle.get("taskId") as String

        if (studyMode == 1) {
            // 自由学模式
            intent.putExtra("tea_preview_course_mode", 1)
        } else {
            if (studyMode == 0 && !previewFinish) {
                if (taskId == teaPreviewCourseBean.taskId) {
                    // 当前文档可以恢复进行
                    intent.putExtra(
                        "tea_preview_course_mode",
                        2
                    )
                } else {
                    // 非当前任务
                    intent.putExtra(
                        "tea_preview_course_mode",
                        1
                    )
                }
            } else {
                // 预览已结束
                intent.putExtra("tea_preview_course_mode", 1)
            }
        }
        intent.putExtra("class_task_preview",true)
        TaskActLaunchHelper.jumpPreviewStuCloudBeanActivity(intent, bundle)
    }

    /**
     * Document homework tasks are not opened from this preview; the override does nothing.
     */
    override fun enterDocHomeworkActivity(bundle: Bundle) {
    }

    companion object {
        const val TAG = "TeaPreivewCourseTaskListFragment"
    }
}
