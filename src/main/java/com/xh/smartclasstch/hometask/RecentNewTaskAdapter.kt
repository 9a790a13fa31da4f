/*
 * Binds each recent task row in a list: a task's type picks which of its icon, content text,
 * hand-in count, progress rings and lock icon are shown, and what each one reads from the item.
 * convert runs on every bind of a recycled row, so it resets the shared views and then lets one
 * branch of the itemType switch set their visibility. setDocHomeworkInfo runs first and fills a
 * separate info strip from JSON stored on the item, and setRelationIcon shows the related-item
 * badge. A click on a row sends the item out under TEA_RECENT_NEW_TASK_CLICK and stores its taskId
 * in lastSelected, which later binds use to pick the highlighted background.
 */
package com.xh.smartclasstch.hometask

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.StateListDrawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.db.DocHomeworkTaskVo
import com.xh.business_module.db.TaskDetail
import com.xh.business_module.desktophelper.UpClassStateHelper
import com.xh.comm.utils.TimeUtil
import com.xh.common.circleprogressbar.CircleProgressBar
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.OneDrawableUnits
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.Utils
import com.xh.communits.CwpSeeResultHelper
import com.xh.smartclasstch.R
import com.xh.smartclasstch.adapter.LocalTaskResHelper

class RecentNewTaskAdapter : BaseQuickAdapter<TaskDetail, BaseViewHolder>(R.layout.tea_item_recent_new_task_layout) {

    companion object {
        /**
         * Message key under which the clicked TaskDetail is sent through ContextMessage to
         * whatever listens for row clicks.
         */
        const val TEA_RECENT_NEW_TASK_CLICK = "tea_recent_new_task_click"

    }

    /**
     * Called by BaseQuickAdapter for each bind, including rebinding a recycled holder, so any view
     * a branch leaves untouched keeps its state from the last item shown in that holder.
     */
    override fun convert(helper: BaseViewHolder, item: TaskDetail) {

        // Runs before the type switch and only touches the homework views, so its result does not
        // depend on itemType.
        setDocHomeworkInfo(helper, item)

        val itemType = item.itemType
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val ivTaskImg = helper.getView<ImageView>(R.id.ivTaskImg)
        val tvHandin = helper.getView<TextView>(R.id.tvHandin)
        val cwpCrcleBar = helper.getView<CircleProgressBar>(R.id.circleCwpBar)
        val viewedIdsCircleBar = helper.getView<CircleProgressBar>(R.id.circleProrBar)
        val ivLockImg = helper.getView<ImageView>(R.id.ivLock)
        val tvLimit = helper.getView<TextView>(R.id.tvLimit)
        val ivRelation = helper.getView<ImageView>(R.id.ivRelationIcon)
        val rlContainer = helper.getView<RelativeLayout>(R.id.rlContainer)



        // tvLimit is only filled by the 10/24 branch, so it is cleared on every bind to stop a
        // recycled row from showing an earlier item's limit text.
        tvLimit.visibility = View.GONE
        tvLimit.text = ""
        tvContent.maxLines = 1


        tvName.text = if (!TextUtils.isEmpty(item.classroomName)) " 《${item.classroomName}》" else ""
        setRelationIcon(item, ivRelation)
        // Stores the current holder position on the item itself, refreshed on every bind so it
        // follows reordering.
        item.adapterPosition = helper.adapterPosition
        rlContainer.visibility = View.VISIBLE
        // Setting the plain background here also wipes any selected background a recycled holder
        // had; the highlight is put back below only when this item matches lastSelected.
        rlContainer.background = (OneDrawableUnits.getInstance().createDrawable(R.drawable.classroom_desktop_list_item_bg, 0.1f))
        // Only the container is clickable; on a click that the quick-click helper intercepts, the
        // click is still tracked but no message is sent and the selection is left unchanged.
        rlContainer.setOnClickListener { v: View? ->
            if (QuickClickCheckHelper.getInstance()
                            .interceptLongQuickClickEvent()
            ) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            ContextMessage.sendMsg(TEA_RECENT_NEW_TASK_CLICK, item)

            // The new selection is kept in the adapter, but the highlight is drawn in convert, so
            // this row only shows it the next time it is bound.
            lastSelected = item.taskId
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        if (lastSelected == item.taskId) {
            setSelectedBg(rlContainer)
        }
        // A zero totalIds would give a ring with max 0, so 50 is used instead: with totalIds 0 and
        // viewedNum 3 the ring is drawn at 3 of 50, and with totalIds 40 at 3 of 40.
        cwpCrcleBar.max = if (item.totalIds == 0) 50 else item.totalIds
        viewedIdsCircleBar.max = if (item.totalIds == 0) 50 else item.totalIds
        // This progress is set for every type, but the ring is only visible in the 10/24 branch.
        cwpCrcleBar.progress = CwpSeeResultHelper.getInstance().calcSeeNumber(
                item.viewedIds)
        cwpCrcleBar.setSetCenterProText(true)
        viewedIdsCircleBar.setSetCenterProText(true)
        // The centre label shows the raw progress count and not a percentage; max is ignored.
        cwpCrcleBar.setProgressFormatter { progress, max -> "" + progress }
        viewedIdsCircleBar.setProgressFormatter { progress, max -> "" + progress }
        item.setFromPrepareDeskTop(false)
        // A count above zero is drawn in the color from the online_person_color string resource;
        // zero falls back to plain text with no markup.
        if (item.completedNum > 0) {
            tvHandin.text = (Html.fromHtml("<font color='" + Utils.getString(R.string.online_person_color)
                    + "'>" + item.completedNum + " 上交</font>"))
        } else {
            tvHandin.text = ("0 上交")
        }
        // Only itemType 8 with pptSource 1 gets this fixed image; every other case asks
        // LocalTaskResHelper for an image by itemType.
        if (itemType == 8 && item.pptSource == 1) {
            ivTaskImg.setImageResource(R.mipmap.img_task_ppt_xh)
        } else {
            ivTaskImg.setImageResource(LocalTaskResHelper.getLocalTaskRes(itemType))
        }
        // This listener only records the click for tracking, which keeps a tap on the hand-in
        // label from doing anything else.
        tvHandin.setOnClickListener { v -> SensorsDataAutoTrackHelper.trackViewOnClick(v) }
        // Each branch sets visibility for every view it uses, since recycled rows keep earlier
        // state; branch 20 hides only the container and leaves the child views as they were.
        when (itemType) {
            1 -> {
                tvHandin.visibility = View.GONE
                ivTaskImg.visibility = View.GONE
                tvContent.text = item.content
                viewedIdsCircleBar.visibility = View.GONE
                cwpCrcleBar.visibility = View.GONE
                ivLockImg.visibility = View.GONE
            }

            // The viewed ring here uses viewedNum out of the totalIds-based max set above.
            2, 3, 4, 27 -> {
                ivLockImg.visibility = View.GONE
                ivTaskImg.visibility = View.VISIBLE
                tvContent.text = item.memo
                tvHandin.visibility = View.GONE
                cwpCrcleBar.visibility = View.GONE
                viewedIdsCircleBar.progress = item.viewedNum
                viewedIdsCircleBar.visibility = View.VISIBLE
            }
            5, 6, 7, 12 -> {
                ivLockImg.visibility = View.GONE
                ivTaskImg.visibility = View.VISIBLE
                tvContent.text = (item.memo)
                tvHandin.visibility = View.VISIBLE
                viewedIdsCircleBar.visibility = View.GONE
                cwpCrcleBar.visibility = View.GONE
            }
            // Lock icon choice depends on taskStatus 1 versus any other value, and the taskType
            // check below then overrides what this itemType group shows.
            8, 11, 14, 18, 19, 28, 29 -> {
                ivTaskImg.visibility = View.VISIBLE
                tvContent.text = (item.memo)
                cwpCrcleBar.visibility = View.GONE
                viewedIdsCircleBar.progress = item.viewedNum
                if (item.taskStatus == 1) {
                    ivLockImg.setImageResource(R.drawable.ppt_module_lock_list_item_icon)
                } else {
                    ivLockImg.setImageResource(R.drawable.ppt_module_lock_select)
                }
                // taskType is a separate field from itemType: 18, 28 and 29 show the hand-in count
                // instead of the ring and lock, 19 shows neither, and any other taskType shows the
                // ring and lock.
                if (item.taskType == 18L || item.taskType == 28L || item.taskType == 29L) {
                    viewedIdsCircleBar.visibility = View.GONE
                    ivLockImg.visibility = View.GONE
                    tvHandin.visibility = View.VISIBLE
                } else if (item.taskType == 19L) {
                    viewedIdsCircleBar.visibility = View.GONE
                    ivLockImg.visibility = View.GONE
                    tvHandin.visibility = View.GONE
                } else {
                    tvHandin.visibility = View.GONE
                    ivLockImg.visibility = View.VISIBLE
                    viewedIdsCircleBar.visibility = View.VISIBLE
                }
            }
            9 -> {
                cwpCrcleBar.visibility = View.GONE
                ivLockImg.visibility = View.GONE
                viewedIdsCircleBar.visibility = View.GONE
                tvHandin.visibility = View.GONE
                ivTaskImg.visibility = View.VISIBLE
                // Builds both counts into one HTML string, with the first count colored and the
                // two parts separated by tab characters.
                tvContent.text = Html.fromHtml("举手: <font color='#3082FC'>" + item.positive +
                        " 人</font>\t\t不举手: " + item.negative + " 人")
            }
            10, 24 -> {
                ivTaskImg.visibility = View.VISIBLE
                tvContent.text = (item.memo)
                tvHandin.visibility = View.GONE
                // The limit label only appears when all three checks pass; if they fail, tvLimit
                // stays hidden from the reset at the top of convert.
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() && UpClassStateHelper.isEndUpClass() && ClassRoomConfig.getInstance().isFormalClass) {
                    // The selected state lets the label's selector style a taskStatus of 2
                    // differently from other statuses.
                    tvLimit.setSelected(item.taskStatus == 2)
                    // An empty endForCwpLockContent keeps the label hidden even when the three
                    // checks above pass.
                    if (!TextUtils.isEmpty(item.endForCwpLockContent)) {
                        tvLimit.text = (item.endForCwpLockContent)
                        tvLimit.visibility = View.VISIBLE
                        tvContent.maxLines = 1
                    } else {
                        tvLimit.visibility = View.GONE
                    }
                }
                cwpCrcleBar.visibility = View.VISIBLE
                ivLockImg.visibility = View.VISIBLE
                viewedIdsCircleBar.visibility = View.GONE
                if (item.taskStatus == 1) {
                    ivLockImg.setImageResource(R.drawable.ppt_module_lock_list_item_icon)
                } else {
                    ivLockImg.setImageResource(R.drawable.ppt_module_lock_select)
                }
            }
            13 -> {
                ivTaskImg.visibility = View.VISIBLE
                // The completed count is appended to the memo in brackets, so a memo "A" with
                // completedNum 12 shows "A(12签到) ".
                tvContent.text = (item.memo + "(" + item.completedNum + "签到) ")
                tvHandin.visibility = View.GONE
                viewedIdsCircleBar.visibility = View.GONE
                ivLockImg.visibility = View.GONE
                cwpCrcleBar.visibility = View.GONE
            }
            15 -> {
                ivLockImg.visibility = View.GONE
                ivTaskImg.visibility = View.VISIBLE
                tvContent.text = (item.memo)
                tvHandin.visibility = View.VISIBLE
                // Overwrites the hand-in text set before the switch, so this row shows the
                // unscored count: unScoredNum 4 gives "4未打分".
                tvHandin.text = (item.unScoredNum.toString() + "未打分")
                viewedIdsCircleBar.visibility = View.GONE
                cwpCrcleBar.visibility = View.GONE
            }
            16 -> {
                ivLockImg.visibility = View.GONE
                ivTaskImg.visibility = View.VISIBLE
                tvContent.text = (item.memo)
                tvHandin.visibility = View.GONE
                viewedIdsCircleBar.visibility = View.GONE
                cwpCrcleBar.visibility = View.GONE
            }
            20 -> {
                // Hiding the container leaves this row empty; its children are not reset.
                rlContainer.visibility = View.GONE
            }
            22 -> {
                ivLockImg.visibility = View.GONE
                ivTaskImg.visibility = View.VISIBLE
                tvContent.text = (item.memo)
                tvHandin.visibility = View.GONE
                cwpCrcleBar.visibility = View.GONE
                // This ring uses completedNum, not viewedNum, against the same max.
                viewedIdsCircleBar.progress = item.completedNum
                viewedIdsCircleBar.visibility = View.VISIBLE
            }
            23 -> {
                ivLockImg.visibility = View.GONE
                ivTaskImg.visibility = View.VISIBLE
                val memo = item.memo
                // The word replacement only applies when ClassRoomConfig reports the training
                // platform; otherwise the memo is shown unchanged.
                tvContent.text = (if (ClassRoomConfig.getInstance().isFromTrainingPlatform) memo.replace("问答", "讨论") else memo)
                tvHandin.visibility = View.GONE
                viewedIdsCircleBar.visibility = View.GONE
                cwpCrcleBar.visibility = View.GONE
            }

            else -> {
                tvHandin.visibility = View.GONE
                ivTaskImg.visibility = View.GONE
                // Any itemType with no branch above gets this fixed message and hides every
                // optional view.
                tvContent.text = ("暂不支持该任务,请升级客户端")
                viewedIdsCircleBar.visibility = View.GONE
                cwpCrcleBar.visibility = View.GONE
                ivLockImg.visibility = View.GONE
            }
        }
    }

    /**
     * Builds a two-state background from the same drawable resource. A pressed row gets a dark
     * overlay from the 25-alpha black SRC_ATOP filter, and any other state gets the drawable at
     * alpha 76 of 255, roughly 30%.
     */
    private fun setSelectedBg(v: View) {
        val tempDrawablePressed = Utils.getContext().resources.getDrawable(
                R.drawable.classroom_desktop_list_item_bg)
        tempDrawablePressed.alpha = 76
        val tempDrawableNormal = Utils.getContext().resources.getDrawable(
                R.drawable.classroom_desktop_list_item_bg)
        tempDrawableNormal.setColorFilter(Color.argb(25, 0, 0, 0), PorterDuff.Mode.SRC_ATOP)
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), tempDrawableNormal)
        // The empty state set matches every state, so it must be added after the pressed entry;
        // StateListDrawable takes the first match, and adding it first would stop the pressed look
        // from ever showing.
        stateListDrawable.addState(IntArray(0), tempDrawablePressed)
        v.background = stateListDrawable
    }

    /**
     * Holds the taskId of the last clicked row for this adapter; the empty start value means no
     * row is highlighted until a click.
     */
    private var lastSelected = ""

    /**
     * Hides the badge when isRelated is 0 or when taskType is 18, 28 or 29. Otherwise isRelated
     * picks the badge image, and an unlisted value clears the image but leaves the view visible.
     */
    fun setRelationIcon(taskDetail: TaskDetail, ivRelation: ImageView) {

        val bind = taskDetail.isRelated
        if (taskDetail.isRelated == 0 || taskDetail.taskType == 18L || taskDetail.taskType == 28L || taskDetail.taskType == 29L) {
            ivRelation.visibility = View.GONE
        } else {
            ivRelation.visibility = View.VISIBLE
            when (bind) {
                1 -> ivRelation.setImageResource(R.mipmap.begin_relative_word)
                2, 27 -> ivRelation.setImageResource(R.mipmap.begin_relative_img)
                3 -> ivRelation.setImageResource(R.mipmap.begin_relative_baiban)
                4 -> ivRelation.setImageResource(R.mipmap.begin_relative_voice)
                8 -> ivRelation.setImageResource(R.mipmap.begin_relative_ppt)
                11 -> ivRelation.setImageResource(R.mipmap.begin_relative_doc_word)
                14 -> ivRelation.setImageResource(R.mipmap.begin_relative_pdf)
                else -> ivRelation.setImageDrawable(null)
            }
        }
    }

    /**
     * Fills the deadline, time limit and answer-status views only for taskType 28 or 29 whose
     * docHomeworkTaskVo JSON parses to an object; in every other case it hides the deadline text
     * and the info strip.
     */
    private fun setDocHomeworkInfo(helper: BaseViewHolder, item: TaskDetail) {

        val tvDdl = helper.getView<TextView>(R.id.tvHomeworkEndTime)
        val llDocHomeworkInfo = helper.getView<LinearLayout>(R.id.llDocHomeworkInfo)
        val tvHomeworkLimit = helper.getView<TextView>(R.id.tvHomeworkLimit)
        val tvHomeworkAnswerStatus = helper.getView<TextView>(R.id.tvHomeworkAnswerStatus)

        val docHomeworkTaskVo = GsonUtil.fromJson(DocHomeworkTaskVo::class.java, item.docHomeworkTaskVo)
        if ((item.taskType == 28L || item.taskType == 29L) && null != docHomeworkTaskVo) {
            val deadline = docHomeworkTaskVo.deadline

            // A deadline of zero or less hides the label; a past deadline shows the grey ended
            // text, and a future one shows the formatted time in orange.
            if (deadline <= 0) {
                tvDdl.visibility = View.GONE
            } else {
                tvDdl.visibility = View.VISIBLE
                // Compared against System.currentTimeMillis(), so deadline is read as epoch
                // milliseconds.
                if (deadline <= System.currentTimeMillis()) {
                    tvDdl.text = ("已截止")
                    tvDdl.setTextColor(Color.parseColor("#AAAAAA"))
                } else {
                    // If formatting throws, the exception is dropped and the text and color are
                    // not set on this bind.
                    try {
                        tvDdl.text = (TimeUtil.convertTimeToStr(deadline) + "截止")
                        tvDdl.setTextColor(Color.parseColor("#FA9D00"))
                    } catch (e: Exception) {
                    }
                }

            }

            val timeLimitMins = docHomeworkTaskVo.timeLimitMinute
            val isEnabledShowAnswer = docHomeworkTaskVo.isEnabledShowAnswer
            val isSettingAnswer = docHomeworkTaskVo.isSettingAnswer

            llDocHomeworkInfo.visibility = View.VISIBLE
            tvHomeworkAnswerStatus.visibility = View.VISIBLE

            // A limit of zero or less hides the label, so timeLimitMinute 45 shows "限时45mins" and
            // 0 shows nothing.
            if (timeLimitMins <= 0) {
                tvHomeworkLimit.visibility = View.GONE
            } else {
                tvHomeworkLimit.visibility = View.VISIBLE
                tvHomeworkLimit.text = ("限时${timeLimitMins}mins")
            }

            // Three outcomes: no answer set gives grey text, an answer set and shown gives green,
            // and an answer set but hidden gives orange.
            if (isSettingAnswer) {
                if (isEnabledShowAnswer) {
                    tvHomeworkAnswerStatus.text = ("答案开")
                    tvHomeworkAnswerStatus.setTextColor(Color.parseColor("#22A565"))
                } else {
                    tvHomeworkAnswerStatus.text = ("答案关")
                    tvHomeworkAnswerStatus.setTextColor(Color.parseColor("#FA9D00"))
                }
            } else {
                tvHomeworkAnswerStatus.text = ("未设答案")
                tvHomeworkAnswerStatus.setTextColor(Color.parseColor("#AAAAAA"))
            }
        } else {
            // tvDdl is hidden on its own as well as the strip, since it is handled apart from
            // llDocHomeworkInfo.
            tvDdl.visibility = View.GONE
            llDocHomeworkInfo.visibility = View.GONE
        }

    }

}
