/*
 * Loads the teacher's answer-sheet record for the presenter's task and copies its counts, maps,
 * permissions and timing onto fields and presenter state. call does the database lookups and
 * derives the header state and a clock-corrected start time. onResult reads those fields to hide
 * the progress dialog, set button and chart visibility, and choose between an empty-state view and
 * the list with its header. Fields set in call are read in onResult, so call must run first.
 * Nothing in the view is configured when no sheet is found.
 */
package com.xh.simple.tea.presenter.impl

import com.xh.business_module.db.MaterialInfoEntity
import com.xh.business_module.db.ShortAnswerSheetBean
import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.common.util.Utils
import com.xh.simple_module.R
import com.xh.tea.bean.TotalCorrectAnswerHeadBean

/**
 * @describe 查询总批答题卡信息并初始化首页列表
 */
class InitFirstListDataTask(
    private val studentAnswerList: List<SimpleStuAnswersBean?>?,
    private val presenter: TotalCorrectPresenter
) : AbstractRxAsyncTask<Int>() {
    private var mAnswerSheetBean: ShortAnswerSheetBean? = null
    private var mSubmitMap: Map<Int, Int>? = null
    private var mCorrectMap: Map<Int, Int>? = null
    private var mSelfCommentMap: Map<Int, Int>? = null
    /**
     * Read at keys 0 and 1 in onResult; a missing key falls back to a computed count or to 0.
     */
    private var mViewedMap: Map<Int, Int>? = null
    private var isHandWriting = false
    private var mEndTime: Long = 0
    /**
     * Sheet create time shifted by the gap between the sheet's nowTime and the device clock. With
     * createTime 1000, nowTime 5000 and a device time of 4800, it becomes 1000 - 200 = 800.
     */
    private var mLocalStartTime: Long = 0
    /**
     * endTime minus createTime from the sheet, passed to the header bean and to the empty-list
     * view.
     */
    private var mCostTime: Long = 0
    private var mMaterialInfoEntity: MaterialInfoEntity? = null
    private var mTotalListSize = 0

    override fun call(): Int {
        // Size of the incoming student list, or 0 when it is null; it is returned so onResult can
        // detect an empty filtered page.
        val resultSize = (studentAnswerList?.size?.toInt() ?: 0)
        mAnswerSheetBean =
            TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(presenter.mTaskId)
        if (mAnswerSheetBean != null) {
            mTotalListSize = mAnswerSheetBean!!.totalCount
            mSubmitMap = mAnswerSheetBean!!.submitMap
            mCorrectMap = mAnswerSheetBean!!.correctedMap
            mSelfCommentMap = mAnswerSheetBean!!.selfCommentMap
            mViewedMap = mAnswerSheetBean!!.viewedMap
            presenter.mScorePermission = mAnswerSheetBean!!.finalScoreStart //是否显示总评分按钮
            val modifyStart: Boolean =
                mAnswerSheetBean!!.modifyStart // 是否在控制总批修改（作业公共）
            presenter.mModifyCount = mAnswerSheetBean!!.modifyCount // 修改限制次数

            /** 书写方式  */
            isHandWriting = mAnswerSheetBean!!.writeType == 0
            /**结束时间 0-没有结束时间  */
            mEndTime = mAnswerSheetBean!!.endTime
            /**是否设置结束时间  */
            presenter.mForcedSubmitIsOpen = mEndTime != 0L
            mMaterialInfoEntity =
                MaterialInfoEntityDaoHelper.newInstance().query(presenter.mTaskId)
            /**创建时间  */
            val createTime: Long = mAnswerSheetBean!!.createTime

            // 本地时间，排除时间差
            mLocalStartTime =
                createTime - (mAnswerSheetBean!!.nowTime - System.currentTimeMillis())
            /**作答耗时  */
            mCostTime = mEndTime - createTime
            presenter.mOneKeyCorrectIsOpen = mAnswerSheetBean!!.getIsOneKeyCorrect() == 1
            // The header bean is built only when students came back; otherwise
            // mCorrectAnswerHeadBean keeps whatever value it already had.
            if (resultSize > 0) {
                val forcedSubmitState: Int
                // Header state code: 1 means an end time is set and the modify count is 0, 3 means
                // an end time is set with a nonzero count, 2 means no end time with modify control
                // on, and 0 means neither.
                forcedSubmitState = if (presenter.mForcedSubmitIsOpen) {
                    if (presenter.mModifyCount == 0) {
                        1
                    } else {
                        3
                    }
                } else {
                    if (modifyStart) {
                        2
                    } else {
                        0
                    }
                }
                /** 初始化总批头部视图信息  */
                presenter.mCorrectAnswerHeadBean =
                    TotalCorrectAnswerHeadBean(
                        forcedSubmitState, mLocalStartTime, mCostTime, mSubmitMap,
                        mCorrectMap
                    )
            }
            /**学生答案查询  0 允许 1 不允许   */
            presenter.mLookAnswerListPermission = mAnswerSheetBean!!.stuSearch == 0
        }
        return resultSize
    }

    override fun onResult(listSize: Int) {
        // The progress dialog is hidden before the sheet check, so it closes even when no sheet
        // was found.
        CommonDialogHelper.getInstance().hideProgress()
        if (mAnswerSheetBean != null) {
            val selfCommentList =
                presenter.calculateSelfCommentList(mSelfCommentMap)
            //设置搜索界面按钮显示
            presenter.mView?.setSearchStudentBtnVisibility(
                !RoleJudgmentHelper.getInstance().isAssistant()
                        && !presenter.mIsPreviewMode && !presenter.mIsPrepareDesktop
            )
            // Same condition as the search button: shown only for non-assistants outside preview
            // and prepare-desktop modes.
            presenter.mView?.setSubmitTotalBtnVisibility(
                !RoleJudgmentHelper.getInstance().isAssistant()
                        && !presenter.mIsPreviewMode && !presenter.mIsPrepareDesktop
            )
            presenter.mView?.setSlidingDrawerVisibility(mTotalListSize != 0) //控制是否显示收缩布局
            presenter.mView?.setChoiceListTypeVisibility(!presenter.mIsPreviewMode && !presenter.mIsPrepareDesktop) //设置图表和列表切换按钮
            presenter.mView?.setMoreButtonVisibility(!presenter.mIsPreviewMode) //设置更多按钮
            presenter.setSelfCommentChartViewData(selfCommentList, mTotalListSize) //柱状图
            // The empty state is shown when the task has no answers at all, or when a filter other
            // than 0 returned an empty page. For example, a total of 30 with filter 2 and listSize
            // 0 shows the tip. With filter 0 and a nonzero total, an empty page still goes to
            // initAnswerListWithHead.
            if (mTotalListSize == 0 || (presenter.mFilterType != 0 && listSize == 0)) {
                if (presenter.mFilterType == 0) {
                    // The fallback uses mReceiveStuNum before the next line overwrites it from key
                    // 1, so swapping these two lines changes the fallback value.
                    val viewedNum: Int = mViewedMap?.get(0)
                        ?: (presenter.mTotalStuCount - presenter.mReceiveStuNum)
                    presenter.mReceiveStuNum = mViewedMap?.get(1) ?: 0
                    presenter.mView?.initTotalEmptyStudentAnswerList(
                        presenter.mIsPreviewMode || presenter.mIsPrepareDesktop, presenter.mForcedSubmitIsOpen,
                        mLocalStartTime, mCostTime, presenter.mReceiveStuNum, viewedNum
                    )
                } else {
                    // Filters 1, 2 and 3 each pick their own label; any other value uses the empty
                    // resource, and the label is wrapped in the not_available text.
                    val tips = when (presenter.mFilterType) {
                        1 -> R.string.corrected_student
                        2 -> R.string.uncorrect_student
                        3 -> R.string.modified_student
                        else -> R.string.empty
                    }
                    presenter.mView?.initOtherEmptyStudentAnswerList(
                        Utils.getString(
                            R.string.not_available,
                            Utils.getString(tips)
                        )
                    )
                }
            } else {
                presenter.initAnswerListWithHead(studentAnswerList)
            }
            presenter.mView?.initListAdapterHandWriting(isHandWriting)
            presenter.mView?.initMaterialButton(
                presenter.mIsPreviewMode,
                presenter.mTaskId,
                presenter.mTaskType,
                mMaterialInfoEntity
            )
            // The submit-total button is enabled only when the sheet has no end time.
            presenter.mView?.setBtnSubmitTotalEnable(mEndTime == 0L)
            // Advanced only when a sheet was found.
            presenter.mPageIndex++
        }
    }
}
