/*
 * Shows a teacher's recent tasks in a list that supports pull-to-refresh and paged load-more, and
 * opens a task when it is tapped. initView wires the back button, builds the adapter and fetches
 * the first page. The view model's callbacks decide whether a page replaces or extends the adapter
 * data, and checkListEmpty then shows or hides the empty view. A tap arrives as a
 * "tea_recent_new_task_click" message and is kept in taskDetail until a classroom check passes. A
 * later "tea_real_enter_class_detail" message opens the kept task only if its classroom id
 * matches, and then clears it.
 */
package com.xh.smartclasstch.hometask.ui

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.xh.business_module.db.TaskDetail
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.CourseListLoadMoreView
import com.xh.helper.TeaTaskJumpHelper
import com.xh.recycledecoration.LinearManagerSpaceItem
import com.xh.smartclasstch.R
import com.xh.smartclasstch.hometask.RecentNewTaskAdapter
import com.xh.smartclasstch.hometask.model.RecentNewTaskViewModel
import frame.activity.FrameActivity
import kotlinx.android.synthetic.main.activity_recent_new_task_layout.*

/**
 *  Description：老师最新任务界面
 */
class RecentNewTaskActivity : FrameActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_recent_new_task_layout
    }

    // One adapter instance is shared by initAdapter and every load callback.
    private val newTaskAdapter = RecentNewTaskAdapter()
    // The lazy delegate defers the ViewModel lookup until first use, when the activity is already
    // running.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(RecentNewTaskViewModel::class.java)
    }
    // Holds the last tapped task between the click message and the enter message. Null means no
    // task is waiting.
    private var taskDetail: TaskDetail? = null

    override fun initView() {
        super.initView()
        HLog.d("RecentNewTaskActivity", "老师进入最新任务界面")
        ivBack.setOnClickListener {
            finish()
        }
        initAdapter()
        getTeaRecentNewTaskList(true)

        swipeRefreshView?.setOnRefreshListener {
            getTeaRecentNewTaskList(true)
        }
    }

    private fun getTeaRecentNewTaskList(isRefresh: Boolean) {
        if (isRefresh) {
            // Only a refresh shows the spinner; load-more uses the adapter's footer instead.
            swipeRefreshView?.isRefreshing = true
        }
        viewModel.getTeaRecentNewTaskList(isRefresh, {
            swipeRefreshView?.isRefreshing = false
            // A null result goes to setNewData without changing the load-more state.
            if (it == null) {
                newTaskAdapter.setNewData(it)
            } else {
                // When mCurrPage is 0, the page replaces the list. Later pages are appended, and
                // an empty later page ends load-more; for example, a second page with 0 items
                // shows the end footer.
                if (viewModel.mCurrPage == 0) {
                    newTaskAdapter.setNewData(it)
                } else {
                    newTaskAdapter.addData(it)
                    if (it.isEmpty()) {
                        newTaskAdapter.loadMoreEnd()
                    } else {
                        newTaskAdapter.loadMoreComplete()
                    }
                }
            }
            checkListEmpty()
        }, { code, msg ->
            newTaskAdapter.loadMoreEnd()
            // On failure, load-more is ended before the toast and the spinner is stopped.
            ToastUtils.showShort("失败code:$code,msg:$msg")
            swipeRefreshView?.isRefreshing = false
            checkListEmpty()
        })
    }

    /**
     * 检查列表是否为空，觉得展示空布局
     */
    private fun checkListEmpty() {
        // Covers null, failed and empty loads alike, since all of them leave the adapter with 0
        // rows.
        if (newTaskAdapter.data.size > 0) {
            tvEmpty.visibility = View.GONE
        } else {
            tvEmpty.visibility = View.VISIBLE
        }
    }

    private fun initAdapter() {
        recycleView.layoutManager = LinearLayoutManager(this)
        val lineManagerSpaceItem = LinearManagerSpaceItem(20)
        //第一项顶部不留间距
        lineManagerSpaceItem.setNeedFirstSpace(false)
        recycleView.addItemDecoration(lineManagerSpaceItem)
        val itemAnimator = recycleView.itemAnimator
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycleView.adapter = newTaskAdapter

        newTaskAdapter.setLoadMoreView(CourseListLoadMoreView())
        // Reaching the list end requests the next page with isRefresh false.
        newTaskAdapter.setOnLoadMoreListener({
            getTeaRecentNewTaskList(false)
        }, recycleView)
        // If the first page does not fill the screen, load-more does not start.
        newTaskAdapter.disableLoadMoreIfNotFullPage()
    }


    private fun checkClassroomStatus(classroomId: String) {
        viewModel.checkClassroomStatus(classroomId, {
            // A status of 2 only shows a toast. Any other status broadcasts the classroom object
            // as the enter message.
            if (it.classroomConsumeStatus == 2) {
                ToastUtils.showShort("该任务所属课堂正在上课，请从课堂列表进入")
            } else {
                ContextMessage.sendMsg("tea_recent_new_task_enter_classroom", it)
            }
        })
    }


    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if (action == "tea_recent_new_task_click") {
            // The task is stored before the network and quick-click checks, so a click that is
            // dropped still replaces the pending task.
            taskDetail = obj as TaskDetail
            //是否有网络状态
            if (hasNoNetWorkStatus) {
                return
            }
            //是否快速点击
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return
            }
            taskDetail?.let {
                // These item types must pass the courseware download check first; a false result
                // ends the tap.
                if (it.itemType == 4 || it.itemType == 24
                        || it.itemType == 8
                        || it.itemType == 10 || it.itemType == 11
                        || it.itemType == 14 || it.itemType == 18
                        || it.itemType == 28
                ) {
                    //判断课件是否下载
                    viewModel.checkPptHasDownLoad(it) { result ->
                        if (result) {
                            checkClassroomStatus(it.classroomId)
                        }
                    }
                } else {
                    checkClassroomStatus(it.classroomId)
                }
            }

        } else if (action == "tea_real_enter_class_detail") {
            val classroomId = obj as String
            taskDetail?.let {
                HLog.d("RecentNewTaskActivity", "老师最新任务进入任务详情detail： ${it}, 当前课堂ID：$classroomId")
                // Comparing ids stops an enter message for another classroom from opening this
                // task. taskDetail is cleared either way.
                if (classroomId == it.classroomId) {
                    TeaTaskJumpHelper.getInstance().jumpToTask(it, false)
                }
            }
            taskDetail = null
        }
    }
}
