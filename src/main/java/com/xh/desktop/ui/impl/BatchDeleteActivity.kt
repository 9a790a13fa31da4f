/*
 * Screen for picking tasks from a list and deleting them in one request. initView wires the list
 * adapter, the select-all icon and the delete button. The adapter reports selection changes
 * through a listener, which refreshes the select-all icon and the count label. Delete asks for
 * confirmation, then sends the chosen ids through the view model. On success it removes the
 * selected rows, closes the screen and broadcasts a message; on failure it only re-enables the
 * button.
 */
package com.xh.desktop.ui.impl

import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.http.BaseRequestCallBack
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.ToastUtils
import com.xh.desktop.model.adapter.TaskBatchDeleteAdapter
import com.xh.desktop.presenter.BatchDeleteViewModel
import com.xh.recycledecoration.LinearManagerSpaceItem
import com.xh.smartclasstch.R

import frame.activity.FrameActivity
import frame.view.alpha.AlphaTextView

class BatchDeleteActivity: FrameActivity() {
    val classRoomContentDisplayAdapter = TaskBatchDeleteAdapter()

    /**
     * Created lazily on first access, which happens in initView when the task list is loaded, and
     * scoped to this activity.
     */
    internal val vm: BatchDeleteViewModel by lazy {
        ViewModelProviders.of(this).get(BatchDeleteViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_batch_delete
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tvDelete).background =
            OneDrawableUnits.getInstance().createDrawable(R.drawable.bg_corner_radius_20_shape)
        // Starts unselected; the select-all click handler sends the inverse of this flag, so the
        // first tap asks the adapter to select everything.
        findViewById<ImageView>(R.id.ivSelectAll).isSelected = false
        findViewById<RecyclerView>(R.id.recycleView).layoutManager = LinearLayoutManager(this)
        val div = LinearManagerSpaceItem(10)
        div.setNeedFirstSpace(false)
        // Change animations are turned off below so rows do not flash when only their selection
        // state changes; the cast requires the default item animator.
        findViewById<RecyclerView>(R.id.recycleView).addItemDecoration(div)
        (findViewById<RecyclerView>(R.id.recycleView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        findViewById<AlphaTextView>(R.id.tvCancel).setOnClickListener {
            exitEdit()
        }

        // The total argument is ignored; only the count and the all-selected flag drive the
        // header.
        classRoomContentDisplayAdapter.setSelectListener { selectCount, selectAll, total ->
            updateSelectAll(selectCount, selectAll)
        }

        findViewById<ImageView>(R.id.ivSelectAll).setOnClickListener {
            // Within this class the icon's selected flag is only set in updateSelectAll, so it
            // reflects the last state the adapter reported.
            classRoomContentDisplayAdapter.selectAll(!findViewById<ImageView>(R.id.ivSelectAll).isSelected)
        }

        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            val taskIds = classRoomContentDisplayAdapter.taskIds
            // An empty selection shows a short toast and never opens the dialog.
            if (taskIds.isEmpty()) {
                ToastUtils.showShort("请选择")
                return@setOnClickListener
            }
            CommonDialogHelper.getInstance()
                .setMsgContent("确认删除选中的${classRoomContentDisplayAdapter.selectCount}个任务")
                .setFirstButtonText("取消")
                .setSecButtonText("确认删除")
                .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                    override fun firstButtonClick() {

                    }

                    override fun secButtonClick() {
                        val tvDelete = findViewById<TextView>(R.id.tvDelete)
                        // Blocks repeat taps while the request is in flight; both callbacks
                        // restore it.
                        tvDelete.isClickable = false

                        vm.batchDelete(taskIds,object :BaseRequestCallBack<Any>(){
                            override fun successCallBack(obj: Any?) {
                                tvDelete.isClickable = true
                                // Rows are removed before the screen closes, then other listeners
                                // are told about the deletion through the message key.
                                classRoomContentDisplayAdapter.removeSelectItem()
                                exitEdit()
                                ContextMessage.sendMsg("new_tea_desktop_delete","")
                            }

                            override fun failedCallBack(code: Int, msg: String?) {
                                tvDelete.isClickable = true
                            }

                        })
                    }

                })
                .show(false)
        }

        findViewById<RecyclerView>(R.id.recycleView).adapter = classRoomContentDisplayAdapter
        classRoomContentDisplayAdapter.setNewData(vm.getTaskList())
        // The label shows the row count at load time, for example 5 tasks gives the count 5 in
        // parentheses.
        findViewById<TextView>(R.id.tvSelectAll).text = "全选(${classRoomContentDisplayAdapter.data.size})"
        classRoomContentDisplayAdapter.setEdit(true)
    }

    override fun finish() {
        super.finish()
        // Zero animation ids remove the exit transition.
        overridePendingTransition(0, 0)
    }

    /**
     * Shared by the cancel button and the successful delete path; it only closes the screen.
     */
    internal fun exitEdit(){
        finish()
    }

    private fun updateSelectAll(selectCount: Int, selectAll: Boolean) {
        findViewById<ImageView>(R.id.ivSelectAll).isSelected = selectAll
        // Built as HTML so the number is drawn in a dark colour; a selectCount of 3 puts 3 inside
        // the font tag.
        findViewById<TextView>(R.id.tvSelectCount).text = Html.fromHtml(
            String.format(
                "已选择 <font color=#333333>%d</font> 份",
                selectCount
            )
        )
        findViewById<ImageView>(R.id.ivSelectAll).setImageResource(
            if (findViewById<ImageView>(R.id.ivSelectAll).isSelected)
                R.mipmap.comm_checkbox_select
            else
                R.mipmap.comm_checkbox_default
        )
    }
}
