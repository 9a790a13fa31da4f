/*
 * Binds each TaskDetail into a numbered list row and decides, per row, whether it is enabled,
 * greyed or locked. That decision depends on the adapter's type, the study mode and the
 * adapter-wide click flag. A tap passes a quick-click guard and reaches checkUpdateTipAndClick.
 * For a sent task with taskStatus 4, that method shows a one-button dialog first; otherwise it
 * clears the status and broadcasts the item under an event name chosen by type. Clearing sets
 * taskStatus to 1, rebinds every row and stores the item through the DAO helper.
 */
package com.xh.smartclasstch.courselib.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.dbhelper.TaskDetailDaoHelper
import com.xh.common.dialog.SingleBtnDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.smartclasstch.R
import com.xh.smartclasstch.adapter.LocalTaskResHelper

/**
 * A type of 0 enables every row and sends "curriculum_details_item_click" on tap; any other value
 * applies studyMode and isEnableClick and sends "tea_preview_details_item_click".
 */
class CourseLibTaskListAdapter(var type: Int, data: List<TaskDetail>) :
    BaseQuickAdapter<TaskDetail, BaseViewHolder>(R.layout.concise_teacher_classroom_prepare_list_item_layout, data) {

    /**
     * Starts false, so with a non-zero type every row stays disabled until
     * setAdapterEnableClick(true) is called.
     */
    private var isEnableClick = false
    private var studyMode : Int = 0

    /**
     * Triggers no rebind, so rows already on screen keep their old state until the next notify or
     * setAdapterEnableClick call.
     */
    fun setStudyMode(studyMode: Int) {
        this.studyMode = studyMode
    }

    fun setAdapterEnableClick(isEnable: Boolean) {
        isEnableClick = isEnable
        // A full rebind is needed because every row's enabled state reads this flag.
        notifyDataSetChanged()
    }


    override fun convert(holder: BaseViewHolder, item: TaskDetail) {
        var itemType: Int = item.itemType
        val rlContainer = holder.getView<RelativeLayout>(R.id.rlContainer)
        val item_tv_only_tea_see = holder.getView<TextView>(R.id.tvOnlyTeaSee)
        val ivStudyLock = holder.getView<ImageView>(R.id.ivStudyLock)
        val tvEditInfo = holder.getView<TextView>(R.id.tvEditInfo)
        // Only a default, because both branches of the type check below replace this background.
        rlContainer.background = OneDrawableUnits.getInstance()
            .createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f)
        // The listener is set again on each bind so that it captures the item currently bound to
        // this recycled row.
        rlContainer.setOnClickListener { view ->
            if(QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()){

            }else{
                checkUpdateTipAndClick(item)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Type 0 ignores the click flag and studyMode entirely.
        if (type == 0) {
            rlContainer.isEnabled = true
            ivStudyLock.visibility = View.GONE
            tvEditInfo.setTextColor(Utils.getColor(R.color.color_333333))
            rlContainer.background =
                OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3, 0.1f)
            if (item.isOnlyTeacherSee) {
                item_tv_only_tea_see.visibility = View.VISIBLE
            }else{
                item_tv_only_tea_see.visibility = View.GONE
            }
        } else {
            //老师点击是否可以
            if (studyMode == 0){//无自学自练
                ivStudyLock.visibility = View.GONE
                rlContainer.isEnabled = isEnableClick
                if (isEnableClick) {
                    tvEditInfo.setTextColor(Utils.getColor(R.color.color_333333))
                    rlContainer.background =
                        OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3, 0.1f)
                } else {
                    tvEditInfo.setTextColor(Utils.getColor(R.color.color_999999))
                    rlContainer.background = OneDrawableUnits.getInstance()
                        .createDrawable(R.drawable.ai_student_task_item_bg_3,
                            0.1f)
                }
            }else{//如果有自学自练
                if (isEnableClick){//如果可点击
                    // Only task types 10 and 18 are gated by aiStudyStatus, and a value of 2
                    // unlocks them; updateSingleTaskStatus sets that value.
                    if(item.taskType == 10L || item.taskType == 18L){
                        if (item.aiStudyStatus== 2){//如果可点击
                            ivStudyLock.visibility = View.GONE
                            rlContainer.isEnabled = true
                            tvEditInfo.setTextColor(Utils.getColor(R.color.color_333333))
                            rlContainer.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3, 0.1f)
                        }else{
                            ivStudyLock.visibility = View.VISIBLE
                            rlContainer.isEnabled = false
                            tvEditInfo.setTextColor(Utils.getColor(R.color.color_999999))
                            rlContainer.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3, 0.1f)
                        }
                    }else{
                        ivStudyLock.visibility = View.GONE
                        rlContainer.isEnabled = true
                        tvEditInfo.setTextColor(Utils.getColor(R.color.color_333333))
                        rlContainer.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3, 0.1f)
                    }
                }else{
                    // While clicks are off, rows of type 10 and 18 still show the lock so they
                    // read differently from other greyed rows.
                    if(item.taskType == 10L || item.taskType == 18L){
                        ivStudyLock.visibility = View.VISIBLE
                    }else{
                        ivStudyLock.visibility = View.GONE
                    }
                    rlContainer.isEnabled = false
                    tvEditInfo.setTextColor(Utils.getColor(R.color.color_999999))
                    rlContainer.background = OneDrawableUnits.getInstance().createDrawable(R.drawable.ai_student_task_item_bg_3, 0.1f)
                }
            }

        }

        // Numbering is one-based, so position 0 shows "1".
        var index = holder.adapterPosition+1
        holder.setText(R.id.tvPrepareIndex,"$index")

        // Writes the position and flag onto the data object itself, so anyone receiving the item
        // from the click event sees them.
        item.adapterPosition = holder.adapterPosition
        val itemImg = holder.getView<ImageView>(R.id.ivRelationIcon)
        item.isFromPrepareDeskTop = true
        item.adapterPosition = holder.adapterPosition
        val ivImg1 = holder.getView<ImageView>(R.id.ivTaskImg)
        ivImg1.setImageResource(LocalTaskResHelper.getLocalCourseTaskRes(itemType))
        // The update marker's visibility follows taskStatus == 4, so it changes after
        // updateUpdateState and the rebind.
        holder.setGone(R.id.item_tv_update, item.taskStatus == 4)
        // Item types not listed here show the memo text with the icon visible.
        when (itemType) {
            1 -> {
                tvEditInfo.text = item.content
                ivImg1.visibility = View.GONE
            }
            2, 3, 4, 5, 6, 7, 8,
            10, 11, 12, 13, 14,
            18, 19, 23, 24, 27, 31 -> {
                ivImg1.visibility = View.VISIBLE
                tvEditInfo.text = item.memo
                // This check runs after the enable logic so that item type 23 ends up disabled,
                // even if a branch above enabled the row.
                if(itemType == 23){
                    //如果是讨论区
                    tvEditInfo.text = "讨论区"
                    rlContainer.isEnabled = false
                }
            }
            else -> {
                ivImg1.visibility = View.VISIBLE
                tvEditInfo.text = item.memo
            }
        }
    }

    //检测资料包是否需要推送更新
    private fun checkUpdateTipAndClick(item: TaskDetail) {
        // The dialog appears only when both marks hold; for example, sentMark 0 with taskStatus 4
        // clears the status silently and sends the event at once.
        val isSent = item.sentMark == 1
        val hasUpdate = item.taskStatus == 4
        HLog.d("tester", "sentMark" + item.sentMark + "，taskStatus=" + item.taskStatus)
        if (isSent && hasUpdate) {
            //弹出框提醒
            SingleBtnDialogHelper.getInstance().dissmissDialog()
            SingleBtnDialogHelper.getInstance().setContentSize(24).setMsgContent("<font color='#3A3A3A'>该任务已更新，请删除上<br/>课桌面任务后重新发送</font>")
                .setSecButtonText("<font color=\'#666666\'>我知道了</font>").setCallBackListener(SingleBtnDialogHelper.DialogCallBack {
                    // On the dialog path, the status is cleared and the event sent only when the
                    // button callback runs.
                    updateUpdateState(item);
                    if(type == 0){
                        ContextMessage.sendMsg("curriculum_details_item_click", item)
                    }else{
                        ContextMessage.sendMsg("tea_preview_details_item_click", item)
                    }
                }).show(false)
            // Returning here stops the event being sent a second time below.
            return
        }
        if (hasUpdate) {
            updateUpdateState(item)
        }
        if(type == 0){
            ContextMessage.sendMsg("curriculum_details_item_click", item)
        }else{
            ContextMessage.sendMsg("tea_preview_details_item_click", item)
        }
    }


    private fun updateUpdateState(item: TaskDetail ) {
        // The status is changed before the rebind and the DAO write, so both see the value 1.
        item.taskStatus = 1
        notifyDataSetChanged()
        TaskDetailDaoHelper.getInstance().updateTaskDetail(item)
    }

    /**
     * Marks only the first item whose taskId matches, in memory only. If nothing matches, nothing
     * changes.
     */
    fun updateSingleTaskStatus(taskId: String) {
        val data = mData
        val size = data.size
        for (i in 0 until size) {
            val item = data[i]
            if (taskId == item.getTaskId()) {
                item.aiStudyStatus = 2
                notifyDataSetChanged()
                break
            }
        }
    }


}
