/*
 * Binds a list of TaskDetail rows, each showing a number, a type icon, a relation icon, a revoke
 * button, a hand-in label and two circular progress rings, and chooses which of these are visible
 * from the item type. The student count read once in the init block is the maximum for both rings
 * in every row. The owner sets onRevokeListener to receive the task id when a row's revoke icon is
 * tapped, and can later call removeItem with that id to drop the row. Row numbers count from the
 * end of the list and skip entries whose taskType is 20.
 */
package com.xh.desktop.model.adapter

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.TaskDetail
import com.xh.common.circleprogressbar.CircleProgressBar
import com.xh.common.manager.RelationManager
import com.xh.common.util.Utils
import com.xh.communits.CwpSeeResultHelper
import com.xh.smartclasstch.R
import com.xh.smartclasstch.adapter.LocalTaskResHelper

class RecentDelTaskAdapter(data: ArrayList<TaskDetail>?) : BaseQuickAdapter<TaskDetail, BaseViewHolder>(R.layout.layout_recent_del_task_item, data) {
    /**
     * Student total taken when the adapter is built; it is not refreshed afterwards unless the
     * owner assigns it.
     */
    var countStu = 0
    /**
     * Receives the task id of the tapped row; while null, a tap is only reported to click
     * tracking.
     */
    var onRevokeListener: ((String) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: TaskDetail?) {
        if (item == null) return
        val itemType = item.getItemType()
        val ivRelationIcon = helper.getView<ImageView>(R.id.ivRelationIcon)
        val ivRevokeTask = helper.getView<ImageView>(R.id.ivRevokeTask)
        val ivTaskImg = helper.getView<ImageView>(R.id.ivTaskImg)
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        val tvIndex = helper.getView<TextView>(R.id.tvIndex)
        val tvHandin = helper.getView<TextView>(R.id.tvHandin)
        val circleCwpBar = helper.getView<CircleProgressBar>(R.id.circleCwpBar)
        val circleProrBar = helper.getView<CircleProgressBar>(R.id.circleProrBar)
        setRelationIcon(item, ivRelationIcon)
        // For example, with data [A, B(taskType 20), C], the filtered reversed list is [C, A], so
        // A shows "2" and C shows "1"; B is not found and its index text is not set here.
        val position = indexOf(item)
        if (position != -1) {
            tvIndex.setText((position + 1).toString())
        }
        loadSrcImg(itemType, ivTaskImg)
        //设置撤消任务
        ivRevokeTask.setOnClickListener { v: View? ->
            if (onRevokeListener != null) {
                onRevokeListener!!.invoke(item.getTaskId())
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Item type 13 uses the sign-in wording; when the task comes from the training platform,
        // task type 23 or item type 18 switches to the submit wording.
        var handinText = if (itemType == 13) " 签到" else " 上交"
        if ((23L == item.getTaskType() || 18 == item.getItemType()) && ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
            handinText = "提交"
        }
        // A positive count is wrapped in a font tag whose color comes from the online_person_color
        // string resource; zero is shown as plain text.
        if (item.getCompletedNum() > 0) {
            tvHandin.setText(Html.fromHtml("<font color='" + Utils.getString(R.string.online_person_color) + "'>" + item.getCompletedNum() + handinText + "</font>"))
        } else {
            tvHandin.setText("0" + handinText)
        }
        circleCwpBar.setMax(countStu)
        circleProrBar.setMax(countStu)
        // Only the courseware ring takes its progress here, from the viewed ids; the other ring
        // gets its progress inside the type branches.
        circleCwpBar.setProgress(CwpSeeResultHelper.getInstance().calcSeeNumber(item.getViewedIds()))
        circleCwpBar.setSetCenterProText(true)
        circleProrBar.setSetCenterProText(true)
        // The formatters print the raw count instead of a percentage, so 12 of 40 shows "12".
        circleCwpBar.setProgressFormatter { progress, max ->
            progress.toString()
        }
        circleProrBar.setProgressFormatter { progress, max ->
            progress.toString()
        }
        // Every branch sets the visibility of the icon, the hand-in label and both rings, so a
        // recycled row never keeps the previous row's layout. circleProrBar is visible only in
        // branches that also set its progress.
        when (itemType) {
            1 -> {
                tvHandin.setVisibility(View.GONE)
                ivTaskImg.setVisibility(View.GONE)
                tvContent.setText(item.getContent())
                circleProrBar.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.GONE)
            }
            2, 3, 4, 27 -> {
                ivTaskImg.setVisibility(View.VISIBLE)
                tvContent.setText(item.getMemo())
                tvHandin.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.GONE)
                circleProrBar.setProgress(item.getViewedNum())
                circleProrBar.setVisibility(View.VISIBLE)
            }
            5, 6, 7, 12 -> {
                ivTaskImg.setVisibility(View.VISIBLE)
                tvContent.setText(item.getMemo())
                tvHandin.setVisibility(View.VISIBLE)
                circleProrBar.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.GONE)
            }
            8, 11, 14, 18, 19, 28, 29 -> {
                ivTaskImg.setVisibility(View.VISIBLE)
                tvContent.setText(item.getMemo())
                circleCwpBar.setVisibility(View.GONE)
                circleProrBar.setProgress(item.getViewedNum())
                // Inside this group the task type, not the item type, decides: 18, 28 and 29 show
                // the hand-in label, 19 shows neither the label nor the ring, and the rest show
                // the viewed ring.
                if (item.getTaskType() == 18L || item.getTaskType() == 28L || item.getTaskType() == 29L) {
                    circleProrBar.setVisibility(View.GONE)
                    tvHandin.setVisibility(View.VISIBLE)
                } else if (item.getTaskType() == 19L) {
                    circleProrBar.setVisibility(View.GONE)
                    tvHandin.setVisibility(View.GONE)
                } else {
                    tvHandin.setVisibility(View.GONE)
                    circleProrBar.setVisibility(View.VISIBLE)
                }
            }
            9 -> {
                circleCwpBar.setVisibility(View.GONE)
                circleProrBar.setVisibility(View.GONE)
                tvHandin.setVisibility(View.GONE)
                ivTaskImg.setVisibility(View.VISIBLE)
                // Shows the positive and negative counts, with the raised-hand count colored.
                tvContent.setText(Html.fromHtml("举手: <font color='#3082FC'>" + item.getPositive() + " 人</font>\t\t不举手: " + item.getNegative() + " 人"))
            }
            10, 24 -> {
                ivTaskImg.setVisibility(View.VISIBLE)
                tvContent.setText(item.getMemo())
                tvHandin.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.VISIBLE)
                circleProrBar.setVisibility(View.GONE)
            }
            13 -> {
                ivTaskImg.setVisibility(View.VISIBLE)
                // For example, memo "X" with 5 completed shows "X(5签到) ".
                tvContent.setText(item.getMemo() + "(" + item.getCompletedNum() + "签到" + ") ")
                tvHandin.setVisibility(View.GONE)
                circleProrBar.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.GONE)
            }
            15 -> {
                ivTaskImg.setVisibility(View.VISIBLE)
                tvContent.setText(item.getMemo())
                tvHandin.setVisibility(View.VISIBLE)
                // Replaces the hand-in text set earlier in convert with the count of unscored
                // entries.
                tvHandin.setText(item.getUnScoredNum().toString() + "未打分")
                circleProrBar.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.GONE)
            }
            16 -> {
                ivTaskImg.setVisibility(View.VISIBLE)
                tvContent.setText(item.getMemo())
                tvHandin.setVisibility(View.GONE)
                circleProrBar.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.GONE)
            }
            20 -> {
                tvIndex.setText("")
                ivTaskImg.setVisibility(View.VISIBLE)
                tvContent.setText(item.getMemo())
                tvHandin.setVisibility(View.GONE)
                circleProrBar.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.GONE)
            }
            22 -> {
                ivTaskImg.setVisibility(View.VISIBLE)
                tvContent.setText(item.getMemo())
                tvHandin.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.GONE)
                // This ring counts completions rather than views.
                circleProrBar.setProgress(item.getCompletedNum())
                circleProrBar.setVisibility(View.VISIBLE)
            }
            23 -> {
                ivTaskImg.setVisibility(View.VISIBLE)
                var memo = item.getMemo()
                if (ClassRoomConfig.getInstance().isFromTrainingPlatform()) {
                    // On the training platform every occurrence of the question wording in the
                    // memo becomes the discussion wording.
                    memo = memo.replace("问答", "讨论")
                }
                tvContent.setText(memo)
                tvHandin.setVisibility(View.GONE)
                circleProrBar.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.GONE)
            }
            else -> {
                tvHandin.setVisibility(View.GONE)
                ivTaskImg.setVisibility(View.GONE)
                // Unrecognized item types show an upgrade prompt and hide every optional view.
                tvContent.setText("暂不支持该任务,请升级客户端")
                circleProrBar.setVisibility(View.GONE)
                circleCwpBar.setVisibility(View.GONE)
            }
        }
    }

    private fun loadSrcImg(type: Int, ivTaskImg: ImageView) {
        // The icon is set for every item type, including those whose branch then hides ivTaskImg.
        ivTaskImg.setImageResource(LocalTaskResHelper.getLocalTaskRes(type))
    }

    /**
     * 设置任务头部的联想图标
     *
     * @param ivRelation 联想图标显示
     */
    private fun setRelationIcon(taskDetail: TaskDetail, ivRelation: ImageView) {
        val isRelated = taskDetail.getIsRelated()
        // The icon is hidden when isRelated is 0 or the task type is 18 or 28. Otherwise the
        // isRelated value picks the image below.
        if (taskDetail.getIsRelated() != 0 && taskDetail.getTaskType() != 18L && taskDetail.getTaskType() != 28L) {
            ivRelation.setVisibility(View.VISIBLE)
        } else {
            ivRelation.setVisibility(View.GONE)
            return
        }
        when (isRelated) {
            2 -> ivRelation.setImageResource(R.mipmap.begin_relative_img)
            // Values 2 and 27 share the image icon. Any value without a case clears the drawable
            // while the view stays visible.
            27 -> ivRelation.setImageResource(R.mipmap.begin_relative_img)
            3 -> ivRelation.setImageResource(R.mipmap.begin_relative_baiban)
            4 -> ivRelation.setImageResource(R.mipmap.begin_relative_voice)
            1 -> ivRelation.setImageResource(R.mipmap.begin_relative_word)
            8 -> ivRelation.setImageResource(R.mipmap.begin_relative_ppt)
            11 -> ivRelation.setImageResource(R.mipmap.begin_relative_doc_word)
            14 -> ivRelation.setImageResource(R.mipmap.begin_relative_pdf)
            else -> ivRelation.setImageDrawable(null)
        }
    }

    /**
     * Gives the row number shown in tvIndex. It walks the data from the end, leaves out task type
     * 20, and looks the item up with indexOf, so equality follows TaskDetail's equals. A result of
     * -1 means the item was filtered out or not found.
     */
    private fun indexOf(item: TaskDetail): Int {
        val datas = data
        val newDatas: MutableList<TaskDetail> = ArrayList()
        for (i in datas.indices.reversed()) {
            val detail = datas[i]
            if (detail.getTaskType() != 20L) newDatas.add(detail)
        }
        return newDatas.indexOf(item)
    }

    //更新数据
    fun removeItem(taskId: String?) {
        // A null id is ignored. An id with no matching row changes nothing.
        if (taskId == null) return
        val adapterPositionByTaskId = getAdapterPositionByTaskId(taskId)
        if (adapterPositionByTaskId > -1) {
            this.remove(adapterPositionByTaskId)
            // Refreshes the whole list after remove, so every row's number, which depends on its
            // position, is bound again.
            this.notifyDataSetChanged()
        }
    }

    /**
     * Linear scan that returns the first row with a matching task id, or -1.
     */
    private fun getAdapterPositionByTaskId(taskId: String): Int {
        val size = mData.size
        for (i in 0 until size) {
            if (taskId == mData[i].getTaskId()) {
                return i
            }
        }
        return -1
    }

    init {
        // Runs after countStu's initializer to 0, so the student count replaces it before any row
        // is bound.
        countStu = RelationManager.getInstance().getTeaAllStudents().size
    }
}
