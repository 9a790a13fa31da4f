/*
 * Lists recently deleted tasks and lets the teacher restore them. initView wires up the back
 * button, the list and pull-to-refresh, then loads the list once. getListData shows the spinner
 * and asks the view model for the list; the success callback stops the spinner and fills the
 * adapter. A restore goes through the view model, and its success callback removes the row, posts
 * desktop refresh messages, marks the local task record as sent again, and sends the task to
 * students over the socket.
 */
package com.xh.desktop.ui.impl

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.log.ZhLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.desktop.model.adapter.RecentDelTaskAdapter
import com.xh.desktop.presenter.TeaRecentDelTaskViewModel
import com.xh.recycledecoration.LinearManagerSpaceItem
import com.xh.smartclasstch.R
import com.xh.ws.socketrelation.bean.SocketMessage
import frame.activity.FrameActivity
import kotlinx.android.synthetic.main.activity_tea_recent_del_task.*

class TeaRecentDelTaskActivity : FrameActivity() {

    // Created lazily through ViewModelProviders, so the view model is scoped to this activity.
    private val vm: TeaRecentDelTaskViewModel by lazy {
        ViewModelProviders.of(this).get(TeaRecentDelTaskViewModel::class.java)
    }

    // 注意这里是恢复
    private val adapter: RecentDelTaskAdapter by lazy { RecentDelTaskAdapter(null) }

    override fun getLayoutResId(): Int {
        return R.layout.activity_tea_recent_del_task
    }

    override fun initView() {
        super.initView()
        ivBack.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        initAdapter()
        swipeRefreshLayout.setOnRefreshListener { getListData() }
        getListData()
    }

    private fun getListData() {
        // Set before each request, so both a manual pull and the first load show the spinner; both
        // callbacks below turn it off.
        swipeRefreshLayout.isRefreshing = true
        vm.getDelTaskList({
            // The view is looked up by id with a safe call, so nothing happens if it is not found
            // when the reply arrives.
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            adapter.setNewData(it)
        }, {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
        })
    }

    private fun initAdapter() {
        taskRecyclerView.layoutManager = LinearLayoutManager(this)
        taskRecyclerView.addItemDecoration(
            LinearManagerSpaceItem(10).apply {
                setNeedFirstSpace(false)
            }
        )
        taskRecyclerView.adapter = adapter
        // The row's task goes to the view model, and only its success callback updates the list
        // and notifies the rest of the app.
        adapter.onRevokeListener = {// 这里是恢复操作
            vm.revokeDelTask(it) { task ->
                adapter.removeItem(it)

                // 课堂开始：刷新以上侧或右侧列表数据
                ContextMessage.sendMsg("classroom_begin_desktop_refresh_list", "")
                // 课前的刷新或右侧列表数据 + 上侧的为刷新
                val bean = TaskDetailDaoHelper.getInstance().queryTaskDetailById(task.backupTaskId)
                // Runs only when a local record exists under the task's backupTaskId; the updated
                // record is then posted for the desktop adapter.
                bean?.let { detail ->
                    detail.sentMark= 1  // 重新恢复成；已发送的，在上侧列表
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(detail)
                    ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info",bean)
                }

                // 学生列表
                val message = SocketMessage.getInstance()
                    .setDataBean(task)
                    .setMessageType(0)
                    .setMessageCreateByCanvas()
                ZhLog.logTask("发送数据给学生----》》    " + GsonUtil.toJsonStr(message))
                StartServiceHelper.getInstance()
                    .sendMsgTeacherToAll(message)
            }
        }
    }
}
