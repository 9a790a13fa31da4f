/*
 * Shows a list of prepared tasks in which the user picks up to ten and then either sends them in
 * one batch or copies them. initView sets up the RecyclerView with a TaskBatchDeleteAdapter in
 * batch-send edit mode and fills it from the view model's prepared task list. Both action buttons
 * read the current selection from that adapter. Sending asks for confirmation, then calls
 * vm.batchSend and closes the screen on success. Copying either runs vm.batchCopyTask directly or
 * opens SelectCopyTaskClassroomActivity, whose matching result also closes the screen.
 */
package com.xh.desktop.ui.impl

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.ToastUtils
import com.xh.desktop.model.adapter.TaskBatchDeleteAdapter
import com.xh.desktop.presenter.BatchSendTaskViewModel
import com.xh.desktop.ui.CopyTaskSelectDialog
import com.xh.recycledecoration.LinearManagerSpaceItem
import com.xh.smartclasstch.R
import frame.activity.FrameActivity
import frame.view.alpha.AlphaTextView
import java.io.Serializable

class BatchSendTaskActivity : FrameActivity() {

    /**
     * The adapter owns the selection state, and both button handlers read the chosen tasks from it
     * through getTaskIds.
     */
    val classRoomContentDisplayAdapter = TaskBatchDeleteAdapter()

    /**
     * ViewModelProviders.of needs an attached activity, so the lookup is deferred until first use
     * in initView.
     */
    internal val vm : BatchSendTaskViewModel by lazy {
        ViewModelProviders.of(this).get(BatchSendTaskViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_batch_send_task
    }

    override fun initView() {
        super.initView()

        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tvDelete).text = "批量发送"
        // The tvDelete view is reused as the send button here, so its label and background are
        // replaced.
        findViewById<TextView>(R.id.tvDelete).background = OneDrawableUnits.getInstance().createDrawable(R.drawable.bg_corner_radius_20_shape)
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = manager
        // Rows are spaced by 10 with no gap before the first row.
        val item = LinearManagerSpaceItem(10)
        item.setNeedFirstSpace(false)
        findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(item)
        (findViewById<RecyclerView>(R.id.recycleView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<AlphaTextView>(R.id.tvCancel).setOnClickListener {
            exitEdit()
        }

        // Each selection change refreshes the count label, and the send button is enabled only
        // while at least one task is selected.
        classRoomContentDisplayAdapter.setSelectListener { selectCount, isSelectAll, hasSelect ->
            updateSelectAll(selectCount, isSelectAll)
            findViewById<TextView>(R.id.tvDelete).isEnabled = hasSelect
        }
        // The lambda returns true once its argument reaches 10, so with ten tasks already picked
        // an eleventh is intercepted.
        classRoomContentDisplayAdapter.setInterceptHandler {
            //不能选择更多任务了
            it >= 10
        }
        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            val taskIds : MutableList<TaskDetail> = classRoomContentDisplayAdapter.getTaskIds()
            // An empty selection only shows a toast and returns before any dialog is built.
            if (taskIds.isEmpty()) {
                ToastUtils.showShort("请选择")
                return@setOnClickListener
            }
            CommonDialogHelper.getInstance()
                .setMsgContent("确认发送选中的" + classRoomContentDisplayAdapter.selectCount + "个任务")//内容
                .setFirstButtonText("取消")//左按钮
                .setSecButtonText("确认发送")//右按钮
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                    // The send button stays unclickable while the request runs, so a second tap
                    // cannot resend, and both callbacks turn it back on.
                    override fun secButtonClick() {
                        findViewById<TextView>(R.id.tvDelete).isClickable = false
                        vm.batchSend(taskIds, object : BaseRequestCallBack<Any>() {
                            override fun successCallBack(o: Any) {
                                findViewById<TextView>(R.id.tvDelete).isClickable = true
                                // Sent rows are removed from the adapter before the screen closes.
                                classRoomContentDisplayAdapter.removeSelectItem()
                                exitEdit()
                                // finish() only schedules the close, so this loop still runs after
                                // exitEdit and posts one "tea_desktop_delete" message per sent
                                // TaskDetail.
                                for(item : TaskDetail in taskIds) {
                                    ContextMessage.sendMsg("tea_desktop_delete", item)
                                }

                            }

                            // On failure only clickability is restored, and the selection stays as
                            // it was.
                            override fun failedCallBack(errorCode: Int, errorInfo: String) {

                                findViewById<TextView>(R.id.tvDelete).isClickable = true

                            }

                        })
                    }

                    override fun firstButtonClick() {

                    }

                }).show(false)
        }

        findViewById<TextView>(R.id.tvCopy).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvCopy).setOnClickListener {

            val taskIds : MutableList<TaskDetail> = classRoomContentDisplayAdapter.getTaskIds()
            if (taskIds.isEmpty()) {
                ToastUtils.showShort("请选择")
                return@setOnClickListener
            }

            // The IDs are copied into an ArrayList so the list can be put into the intent as a
            // Serializable extra.
            val idList = ArrayList(taskIds.map { it.getTaskId() })
            val dialog = CopyTaskSelectDialog()
            dialog.isBatchCopy = true
            // If isCurrent is true the copy runs through the view model and the screen closes in
            // its completion block. Otherwise a classroom picker is opened with the IDs, a batch
            // flag and the current classroom ID.
            dialog.btnListener = { isCurrent: Boolean ->
                HLog.d("BatchSendTaskActivity", "BatchSendTaskActivity 选择复制的isCurrent：$isCurrent,idList: $idList")
                if (isCurrent) {
                    vm.batchCopyTask(idList) {
                        exitEdit()
                    }
                } else {
                    val intent = Intent(this@BatchSendTaskActivity, SelectCopyTaskClassroomActivity::class.java)
                    intent.putExtra("taskIdList", idList as Serializable)
                    intent.putExtra("isBatchSend", true)
                    intent.putExtra("classroomId", ClassRoomConfig.getInstance().classRoomId)
                    // Request code 111 is checked again in onActivityResult.
                    startActivityForResult(intent, 111)
                }
            }
            dialog.removeAndShowDialog("CopyTaskSelectDialog")
        }

        findViewById<RecyclerView>(R.id.recycleView).adapter = classRoomContentDisplayAdapter
        classRoomContentDisplayAdapter.setBatchSendMode(true)
        classRoomContentDisplayAdapter.setNewData(vm.getPrepareTaskList())
        classRoomContentDisplayAdapter.setEdit(true)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 111. Any other result, such as the picker closing without 111, leaves
        // this screen open.
        if (requestCode == 111 && resultCode == 111) {
            exitEdit()
        }
    }

    override fun finish() {
        super.finish()
        // Zero animation resources make every close immediate, and every exit path reaches here
        // through exitEdit.
        overridePendingTransition(0, 0)
    }

    internal fun exitEdit() {
        finish()
    }

    /**
     * The count is wrapped in an HTML font tag, so a total of 3 renders "已选择 3 份" with the 3 in
     * #333333.
     */
    private fun updateSelectAll(total: Int, isSelectAll: Boolean) {
        findViewById<TextView>(R.id.tvSelectCount)
            .setText(
                Html.fromHtml(
                    String.format(
                        "已选择 <font color=#333333>%d</font> 份",
                        total
                    )
                )
            )
    }

}
