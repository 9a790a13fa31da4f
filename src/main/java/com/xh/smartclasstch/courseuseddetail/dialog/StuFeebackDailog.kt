/*
 * Shows a full-screen dialog of students' pre-class feedback as two groups: level ratings and
 * preparation time. The caller sets stuFeedbackData and mStuTotalNumber, and initView reads them.
 * initView first finds every chart, tip and tag view, then passes each feedback entry to
 * setLevelData or setTimeData according to its eventKey. Both setters match each user against each
 * event detail's id list and sort the matches into three buckets. They then show or hide each
 * bucket's tip and tag row and pass the three counts plus the total to the group's
 * CourseStatisticalChartView.
 */
package com.xh.smartclasstch.courseuseddetail.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.xh.common.base.BaseDialogFragment
import com.xh.common.bean.StudentAnswerInfo
import com.xh.common.widget.TagsLayout
import com.xh.smartclassstu.courseused.bean.StuStudyFeedBackResBean
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courseuseddetail.view.CourseStatisticalChartView

class StuFeebackDailog : BaseDialogFragment() {

    /**
     * Read only inside initView, so it must be assigned before that runs. When it is null nothing
     * is filled and every view keeps its layout state.
     */
    var stuFeedbackData: List<StuStudyFeedBackResBean.StuFeedBean>? = null

    /**
     * Passed as the last argument of both chart setData calls. The `?: 1` replaces only null, so
     * the default 0 reaches the charts as 0.
     */
    var mStuTotalNumber: Int? = 0

    // 等级柱状图
    private var levelChart: CourseStatisticalChartView? = null
    private var tagLayoutLevel1: TagsLayout? = null
    private var tvLevelTip1: TextView? = null
    private var tagLayoutLevel2: TagsLayout? = null
    private var tvLevelTip2: TextView? = null
    private var tagLayoutLevel3: TagsLayout? = null
    private var tvLevelTip3: TextView? = null
    // 时间柱状图
    private var timeChart: CourseStatisticalChartView? = null
    private var tagLayoutTime1: TagsLayout? = null
    private var tvTimeTip1: TextView? = null
    private var tagLayoutTime2: TagsLayout? = null
    private var tvTimeTip2: TextView? = null
    private var tagLayoutTime3: TagsLayout? = null
    private var tvTimeTip3: TextView? = null

    override fun getRootViewLayout(): Int = R.layout.dialog_course_stu_feedback_layout

    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogGravity(): Int = Gravity.CENTER

    /**
     * Touching outside does not dismiss the dialog, so ivBack is the close path set up in this
     * class.
     */
    override fun getOnCancelTouchOutside(): Boolean = false

    override fun getWindowAnimations(): Int = R.style.image_folder_dialog_fragment

    override fun initView() {
        // dismissAllowingStateLoss lets the dialog close even after the host's state has been
        // saved, instead of throwing.
        mRootView.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // All views are looked up before the loop below, because the two setters read these fields
        // and do nothing with views that are still null.
        levelChart = mRootView.findViewById(R.id.levelChart)
        tvLevelTip1 = mRootView.findViewById(R.id.tvLevelTip1)
        tvLevelTip2 = mRootView.findViewById(R.id.tvLevelTip2)
        tvLevelTip3 = mRootView.findViewById(R.id.tvLevelTip3)
        tagLayoutLevel1 = mRootView.findViewById(R.id.tagLayoutLevel1)
        tagLayoutLevel2 = mRootView.findViewById(R.id.tagLayoutLevel2)
        tagLayoutLevel3 = mRootView.findViewById(R.id.tagLayoutLevel3)

        timeChart = mRootView.findViewById(R.id.timeChart)
        tvTimeTip1 = mRootView.findViewById(R.id.tvTimeTip1)
        tvTimeTip2 = mRootView.findViewById(R.id.tvTimeTip2)
        tvTimeTip3 = mRootView.findViewById(R.id.tvTimeTip3)
        tagLayoutTime1 = mRootView.findViewById(R.id.tagLayoutTime1)
        tagLayoutTime2 = mRootView.findViewById(R.id.tagLayoutTime2)
        tagLayoutTime3 = mRootView.findViewById(R.id.tagLayoutTime3)
        // An entry whose eventKey matches neither string is ignored. If a key appears twice, its
        // setter runs twice over the same views.
        stuFeedbackData?.forEach {
            if (it.eventKey == "studentEvaluation") {
                // 学生课前预习等级
                setLevelData(it)
            } else if(it.eventKey == "prepareTime") {
                // 学生课前预习时间
                setTimeData(it)
            }
        }
    }

    /**
     * Builds the easy, middle and hard lists by testing every user against every event detail, so
     * the work grows with users × details. Bucket views are updated only inside the fill block,
     * but the chart always receives the counts.
     */
    private fun setLevelData(stuFeedBean: StuStudyFeedBackResBean.StuFeedBean?) {
        val easyList = arrayListOf<StudentAnswerInfo>()
        val middleList = arrayListOf<StudentAnswerInfo>()
        val hardList = arrayListOf<StudentAnswerInfo>()
        run fill@{
            if (stuFeedBean == null) return@fill
            stuFeedBean.userInfoDTOList?.forEach { userInfoDTO ->
                stuFeedBean.eventDetailDTOList?.forEach { eventDetailDTO ->
                    // userIdList 为空时结束统计，并跳过下方的标签显示
                    val userIdList = eventDetailDTO.userIdList ?: return@fill
                    // eventValue "1", "2" and "3" map to easy, middle and hard, and any other
                    // value is skipped. A user listed in several matching details is added once
                    // per match and can land in more than one list.
                    if ("1" == eventDetailDTO.eventValue) {
                        // The userId is turned into a string before the lookup, so it matches only
                        // ids stored in the same text form.
                        if (userIdList.contains(userInfoDTO.userId.toString())) {
                            easyList.add(StudentAnswerInfo().apply {
                                this.stuName = userInfoDTO.userName
                                this.stuUserId = userInfoDTO.userId
                            })
                        }
                    } else if ("2" == eventDetailDTO.eventValue) {
                        if (userIdList.contains(userInfoDTO.userId.toString())) {
                            middleList.add(StudentAnswerInfo().apply {
                                this.stuName = userInfoDTO.userName
                                this.stuUserId = userInfoDTO.userId
                            })
                        }
                    } else if ("3" == eventDetailDTO.eventValue) {
                        if (userIdList.contains(userInfoDTO.userId.toString())) {
                            hardList.add(StudentAnswerInfo().apply {
                                this.stuName = userInfoDTO.userName
                                this.stuUserId = userInfoDTO.userId
                            })
                        }
                    }
                }
            }
            // Each bucket follows the same rule: an empty list hides both its tip and its tag row.
            // Otherwise both are shown, the tip gets the label and count, and the row gets the
            // students.
            if (easyList.isEmpty()) {
                tvLevelTip1?.visibility = View.GONE
                tagLayoutLevel1?.visibility = View.GONE
            } else {
                tvLevelTip1?.visibility = View.VISIBLE
                tagLayoutLevel1?.visibility = View.VISIBLE
                tvLevelTip1?.text = "易 ${easyList.size}人"
                tagLayoutLevel1?.addChildView(easyList)
            }
            if (middleList.isEmpty()) {
                tvLevelTip2?.visibility = View.GONE
                tagLayoutLevel2?.visibility = View.GONE
            } else {
                tvLevelTip2?.visibility = View.VISIBLE
                tagLayoutLevel2?.visibility = View.VISIBLE
                tvLevelTip2?.text = "中 ${middleList.size}人"
                tagLayoutLevel2?.addChildView(middleList)
            }
            if (hardList.isEmpty()) {
                tvLevelTip3?.visibility = View.GONE
                tagLayoutLevel3?.visibility = View.GONE
            } else {
                tvLevelTip3?.visibility = View.VISIBLE
                tagLayoutLevel3?.visibility = View.VISIBLE
                tvLevelTip3?.text = "难 ${hardList.size}人"
                tagLayoutLevel3?.addChildView(hardList)
            }
        }

        // This runs even when return@fill stopped early, so the chart may get counts gathered
        // before the stop. For example, user 5 is in detail "1" ["5"] and detail "3" ["5","7"],
        // and user 7 is in detail "3" only. The lists are then easy [5] and hard [5, 7], so the
        // call is setData(0, 2, 0, 1, total). Note the hard, middle, easy order.
        levelChart?.setData(0, if (hardList.isEmpty()) 0 else hardList.size,
            if (middleList.isEmpty()) 0 else middleList.size, if (easyList.isEmpty()) 0 else easyList.size, mStuTotalNumber ?: 1)
    }

    /**
     * Works like setLevelData, but eventValue "1", "2" and "3" fill the not-previewed, under-ten
     * and over-ten lists. A detail with a null userIdList also ends the whole fill block here, so
     * no tip or tag row is updated.
     */
    private fun setTimeData(stuFeedBean: StuStudyFeedBackResBean.StuFeedBean?) {
        val noPreviewList = arrayListOf<StudentAnswerInfo>()
        val underTenList = arrayListOf<StudentAnswerInfo>()
        val overTenList = arrayListOf<StudentAnswerInfo>()
        run fill@{
            if (stuFeedBean == null) return@fill
            stuFeedBean.userInfoDTOList?.forEach { userInfoDTO ->
                stuFeedBean.eventDetailDTOList?.forEach { eventDetailDTO ->
                    val userIdList = eventDetailDTO.userIdList ?: return@fill
                    if ("1" == eventDetailDTO.eventValue) {
                        if (userIdList.contains(userInfoDTO.userId.toString())) {
                            noPreviewList.add(StudentAnswerInfo().apply {
                                this.stuName = userInfoDTO.userName
                                this.stuUserId = userInfoDTO.userId
                            })
                        }
                    } else if ("2" == eventDetailDTO.eventValue) {
                        if (userIdList.contains(userInfoDTO.userId.toString())) {
                            underTenList.add(StudentAnswerInfo().apply {
                                this.stuName = userInfoDTO.userName
                                this.stuUserId = userInfoDTO.userId
                            })
                        }
                    } else if ("3" == eventDetailDTO.eventValue) {
                        if (userIdList.contains(userInfoDTO.userId.toString())) {
                            overTenList.add(StudentAnswerInfo().apply {
                                this.stuName = userInfoDTO.userName
                                this.stuUserId = userInfoDTO.userId
                            })
                        }
                    }
                }
            }
            // Tip text is the label plus the count, for example "少于10分钟 3人" when three students
            // fall in the middle bucket.
            if (noPreviewList.isEmpty()) {
                tvTimeTip1?.visibility = View.GONE
                tagLayoutTime1?.visibility = View.GONE
            } else {
                tvTimeTip1?.visibility = View.VISIBLE
                tagLayoutTime1?.visibility = View.VISIBLE
                tvTimeTip1?.text = "未预习 ${noPreviewList.size}人"
                tagLayoutTime1?.addChildView(noPreviewList)
            }
            if (underTenList.isEmpty()) {
                tvTimeTip2?.visibility = View.GONE
                tagLayoutTime2?.visibility = View.GONE
            } else {
                tvTimeTip2?.visibility = View.VISIBLE
                tagLayoutTime2?.visibility = View.VISIBLE
                tvTimeTip2?.text = "少于10分钟 ${underTenList.size}人"
                tagLayoutTime2?.addChildView(underTenList)
            }
            if (overTenList.isEmpty()) {
                tvTimeTip3?.visibility = View.GONE
                tagLayoutTime3?.visibility = View.GONE
            } else {
                tvTimeTip3?.visibility = View.VISIBLE
                tagLayoutTime3?.visibility = View.VISIBLE
                tvTimeTip3?.text = "大于10分钟 ${overTenList.size}人"
                tagLayoutTime3?.addChildView(overTenList)
            }
        }

        // Unlike the level chart, this passes 1 as the first argument and gives the buckets in
        // their own order: not previewed, under ten, over ten.
        timeChart?.setData(1, if (noPreviewList.isEmpty()) 0 else noPreviewList.size,
            if (underTenList.isEmpty()) 0 else underTenList.size, if (overTenList.isEmpty()) 0 else overTenList.size, mStuTotalNumber ?: 1)
    }
}
