/*
 * Shows a course's prepare-task list inside CourseLibraryDetailActivity, along with the course
 * intro and view, use and collect counts. initView reads the course type from the host activity.
 * For types 1 and 2 it fetches the course detail, which sets mClassroomId and then calls onRefresh
 * so the presenter loads tasks for that classroom. Presenter results return through
 * callBackTaskListToUpdateAdapter or callBackTaskFailed, and both stop the swipe spinner. Message
 * events can swap in a new intro and classroom id and reload, so mClassroomId, classroomName and
 * editCourseBean are shared state that the later screen launch reads.
 */
package com.xh.smartclasstch.courselib.ui

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.course.CourseStudyTipDialog
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.pushmsgservice.PptProgressBean
import com.xh.common.itemdecoration.SpaceItemDecoration
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.makecenter.bean.EditCourseBean
import com.xh.makecenter.weiget.IntroductionLayout
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.adapter.CourseLibTaskListAdapter
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.smartclasstch.courselib.entity.LectureEntity
import com.xh.smartclasstch.courselib.model.CommonCourseNetTask
import com.xh.smartclasstch.courselib.presenter.CourseTaskListDetailPresenter
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaPreviewCourseActivity
import com.xh.smartclasstch.curriculum.ClassContentListConstant
import com.xh.smartclasstch.curriculum.ui.ClassContentListFragment

import frame.view.alpha.AlphaImageView

/**
 * 备课任务列表
 */
class CourseTaskListDetailFragment :
    ClassContentListFragment(),
    SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
    ClassContentListConstant.ClassContentListConstantView {
    private var swipePrepareView: SwipeRefreshLayout? = null
    private var rlDesc: View? = null
    private var tvDescInfo: IntroductionLayout? = null
    private var llStatistical: LinearLayout? = null
    private var recycleTaskList: RecyclerView? = null
    private var llContent: LinearLayout? = null
    private var viewSplit: View? = null
    /**
     * Handed to the adapter once at construction; later results replace the adapter's data through
     * setNewData and are not copied into this list.
     */
    private val taskList = ArrayList<TaskDetail>()
    private var taskListAdapter: CourseLibTaskListAdapter? = null
    override fun layoutId(): Int {
        return R.layout.fragment_course_library_task_list_layout
    }

    override fun getBundleData() {
        // The non-null assertion means the fragment must be created with arguments, while the
        // remaining keys may be absent and stay null.
        mItemType = arguments!!.getInt("itemType")
        mClassroomId =
            arguments?.getString("classroomId")
        editCourseBean = arguments?.getParcelable("intro")
        classroomName = arguments?.getString("classroomName")
    }

    override fun initPresenter(): CourseTaskListDetailPresenter {
        return CourseTaskListDetailPresenter(this)
    }

    override fun initView() {
        swipePrepareView = generateFindViewById(R.id.swipePrepareView) as SwipeRefreshLayout?
        rlDesc = generateFindViewById(R.id.rlDesc)
        tvDescInfo = generateFindViewById(R.id.tvDescInfo) as IntroductionLayout?
        llStatistical = generateFindViewById(R.id.llStatistical) as LinearLayout?
        recycleTaskList = generateFindViewById(R.id.recycleTaskList) as RecyclerView?
        llContent = generateFindViewById(R.id.llContent) as LinearLayout?
        viewSplit = generateFindViewById(R.id.viewSplit)

        swipePrepareView?.setOnRefreshListener(this)
        //删除之前的数据
        ClassRoomConfig.getInstance().clearAllConfig()
        // The cast throws if the fragment is hosted by any other activity, so this screen only
        // works inside CourseLibraryDetailActivity.
        val courseLibraryDetailActivity = requireActivity() as CourseLibraryDetailActivity
        val courseType = courseLibraryDetailActivity.courseLibEntity.courseType
        // For example, courseType 1 with activity type 0 hides the statistics, courseType 1 with
        // type 3 shows them, courseType 2 always shows them and any other type hides them.
        llStatistical?.visibility =
            if (courseType == 1 && courseLibraryDetailActivity.type != 0) View.VISIBLE else if (courseType == 2) View.VISIBLE else View.GONE
        recycleTaskList?.layoutManager = LinearLayoutManager(context)
        recycleTaskList?.addItemDecoration(SpaceItemDecoration(0, 16))
        taskListAdapter = CourseLibTaskListAdapter(0, taskList)
        recycleTaskList?.adapter = taskListAdapter
        // The assertion requires the layout to contain rlDesc; its width is forced to the dp_685
        // dimension.
        val layoutParams = rlDesc!!.layoutParams
        val paramsWidth: Int = Utils.getDimension(R.dimen.dp_685)
        layoutParams.width = paramsWidth
        rlDesc!!.layoutParams = layoutParams
        llContent!!.gravity = Gravity.CENTER_HORIZONTAL
        if (courseType == 1 || courseType == 2) { //是自研的和试卷才能访问接口
            viewSplit?.visibility = View.GONE
            // Tasks are not loaded here directly, because the classroom id is only known once the
            // detail call succeeds and triggers onRefresh.
            getCourseDetail(true)
            setPreViewCourseIntro(editCourseBean)
        } else {
            // No request is made for other course types, so the list stays empty until a message
            // event supplies a classroom id.
            viewSplit?.visibility = View.VISIBLE
        }
    }

    /**
     * 网络获取课程详情数据
     *
     * @param isRefreshTask
     */
    private fun getCourseDetail(isRefreshTask: Boolean) {
        // The type is checked again because refreshCourseDetail can reach this method without
        // going through initView.
        val courseLibraryDetailActivity = requireActivity() as CourseLibraryDetailActivity
        val courseType = courseLibraryDetailActivity.courseLibEntity.courseType
        if (courseType == 1 || courseType == 2) { //是自研的和试卷才能访问接口
            CommonCourseNetTask.getCourseDetailInfo(
                courseLibraryDetailActivity.courseLibEntity.courseNo,
                courseType,
                true,
                { courseLibEntity ->
                    if (TextUtils.isEmpty(courseLibEntity.prepareClassroomId)) {
                        // An empty prepare classroom id means the course is still being assembled,
                        // so the statistics are hidden and no task refresh runs.
                        llStatistical?.visibility = View.GONE
                        //拼装中
                        courseLibraryDetailActivity.showCheckCourseMaking()
                    } else {
                        // The activity's entity is replaced so that later reads of courseType and
                        // courseNo see the fetched data.
                        courseLibraryDetailActivity.courseLibEntity = courseLibEntity
                        mClassroomId = courseLibEntity.prepareClassroomId
                        //单条收藏 刷新收藏状态
                        (courseLibraryDetailActivity.findViewById<View>(R.id.ivCollectSingleSay) as AlphaImageView)
                            .isSelected =
                            courseLibEntity.hasCollect == 1
                        initStatisticalInfo(courseLibEntity)
                        // Passing false would only update the entity, collect state and statistics
                        // without reloading tasks.
                        if (isRefreshTask) {
                            onRefresh()
                        }
                    }
                }
            ) { code, msg ->
                llStatistical?.visibility = View.GONE
                // In the error callback, code 200 is handled as a cancelled course and passed to
                // the activity; any other code is shown as a toast.
                if (code == 200) {
                    courseLibraryDetailActivity.checkCourseCancel("")
                } else {
                    ToastUtils.showShortSafe("失败code:$code,msg:$msg")
                }
            }
        }
    }

    /**
     * Public entry point that always re-fetches the detail and then the task list.
     */
    fun refreshCourseDetail() {
        getCourseDetail(true)
    }

    private fun initStatisticalInfo(courseLibEntity: CourseLibEntity) {
        // Returns silently once the fragment's view is gone, because the result can arrive after
        // the view is destroyed.
        val rootView = view ?: return
        llStatistical?.visibility = View.VISIBLE
        (rootView.findViewById<View>(R.id.tvViewCount) as TextView).text =
            courseLibEntity.viewCount.toString()
        (rootView.findViewById<View>(R.id.tvUsedCount) as TextView).text =
            courseLibEntity.useCount.toString()
        (rootView.findViewById<View>(R.id.tvCollectionCount) as TextView).text =
            courseLibEntity.collectCount.toString()
    }

    private var classroomName: String? = null
    private var editCourseBean: EditCourseBean? = null

    /**
     * 设置课程简介数据
     *
     * @param editCourseBean
     */
    private fun setPreViewCourseIntro(editCourseBean: EditCourseBean?) {
        // Because && binds tighter than ||, the intro is hidden when the bean is null or when both
        // intro and attachments are blank after trimming. For example, intro "  " with null
        // attachments is hidden, while intro "a" is shown.
        if (editCourseBean == null || TextUtils.isEmpty(editCourseBean.intro?.trim())
            && TextUtils.isEmpty(editCourseBean.attachments?.trim())
        ) {
            tvDescInfo?.visibility = View.GONE
            rlDesc?.visibility = View.GONE
        } else {
            tvDescInfo?.visibility = View.VISIBLE
            rlDesc?.visibility = View.VISIBLE
            tvDescInfo?.setIntroAndAttachments(
                editCourseBean.intro,
                editCourseBean.attachments,
                true
            )
        }
    }

    /**
     * 刷新数据
     */
    override fun onRefresh() {
        // With no classroom id no presenter callback will arrive, so the spinner is stopped here
        // instead.
        if (!TextUtils.isEmpty(mClassroomId)) {
            presenter.getPrepareTaskListByClassroomId(mClassroomId, true)
        } else {
            swipePrepareView?.isRefreshing = false
        }
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        // Actions are matched by exact string, and unknown actions are ignored.
        when (action) {
            "curriculum_details_item_click" -> {
                presenter.taskClick(obj, false)
            }
            "downloadres_exit_error" -> {
                // Marks resource download as failed in the presenter when the download exits with
                // an error.
                presenter.setResourcesDownloadFailed(true)
                HLog.e("cb", "取消下载了，下载异常了！！")
            }
            "action_socket_download_ppt_resource" -> {
                // The cast throws if this action carries any other object type.
                presenter.checkPptHasDownLoad(obj as PptProgressBean)
            }
            "curriculum_folder_success" -> {
                // A finished folder builds a new intro bean from the lecture, stores its name and
                // preview classroom id, and reloads the tasks for that classroom.
                val entity = obj as LectureEntity
                val bean = EditCourseBean(entity.no, 1, entity.name, 0, 0, entity.intro,
                    entity.attachments, "")
                editCourseBean = bean
                setPreViewCourseIntro(bean)
                classroomName = entity.name
                mClassroomId = entity.previewClassroomId
                onRefresh()
            }
            else -> {
            }
        }
    }

    override fun callBackTaskListToUpdateAdapter(taskDetails: ArrayList<TaskDetail>) {
        swipePrepareView?.isRefreshing = false
        // The spinner is stopped before the new data is shown, and the refresh_prepare_task_list
        // message then tells other listeners the list changed.
        taskListAdapter?.setNewData(taskDetails)
        ContextMessage.sendMsg("refresh_prepare_task_list",
            "")
    }

    override fun callBackTaskFailed(code: Int, msg: String) {
        // The base handling runs first, then the spinner is stopped and the code and message are
        // shown to the user.
        super.callBackTaskFailed(code, msg)
        swipePrepareView?.isRefreshing = false
        ToastUtils.showShort("获取任务失败:code:$code,msg:$msg")
    }

    override fun onClick(v: View) {
        // The click is tracked in both branches; the quick-click check only decides whether to
        // return early, and no other handling follows here.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun showSelectModeDialog() {
        val courseStudyTipDialog = CourseStudyTipDialog(3)
        // Dialog id 4 opens preview in study mode 0 and id 5 in study mode 1, both in the student
        // role; other ids do nothing.
        courseStudyTipDialog.setOnClick { id: Int ->
            if (id == 4) {
                jumpTeaPreviewActivity(0, true)
            } else if (id == 5) {
                jumpTeaPreviewActivity(1, true)
            }
        }
        courseStudyTipDialog.removeAndShowDialog("CourseStudyTipDialog1")
    }

    private fun jumpTeaPreviewActivity(studyMode: Int, isStuRole: Boolean) {
        val intent = Intent(requireContext(),
            TeaPreviewCourseActivity::class.java)
        intent.putExtra("classroomId", mClassroomId)
        intent.putExtra("classroomName", classroomName)
        intent.putExtra("isStuRole", isStuRole)
        // The desktop id is read from ClassRoomConfig when the screen is launched, not when the
        // fragment is created.
        intent.putExtra("desktopId",
            ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId())
        intent.putExtra("studyMode", studyMode)
        // The cast selects the Parcelable overload of putExtra, matching the getParcelable read of
        // the same "intro" key in getBundleData.
        intent.putExtra("intro", editCourseBean as Parcelable?)
        startActivity(intent)
    }
}
