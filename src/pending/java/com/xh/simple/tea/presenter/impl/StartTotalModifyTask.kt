/*
 * Starts total-correction modify for the presenter's task. call sums the submit map and records
 * the modify start in the database. onResult passes the create time and total to the view, enables
 * the submit button and hides progress.
 */
package com.xh.simple.tea.presenter.impl

import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.AbstractRxAsyncTask

/**
 * @describe 开启总批修改
 */
class StartTotalModifyTask(private val presenter: TotalCorrectPresenter, private val createTime: Long) : AbstractRxAsyncTask<Int>() {
    override fun call(): Int {
        var totalStudentNum = 0
        var answerSheetBean = TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(presenter.mTaskId)
        if (answerSheetBean != null) {
            var submitMap =  answerSheetBean.getSubmitMap()
            // Sum of submit-map entries 0 and 1; the total stays 0 when no sheet exists.
            totalStudentNum = submitMap.get(0) !! + submitMap.get(1)!!
        }
        TeacherAnswerSheetDaoHelper.getInstance().startAnswersSheetModify(presenter.mTaskId, presenter.mModifyCount, createTime)
        return totalStudentNum
    }

    override fun onResult(totalStudentNum: Int) {
        presenter.mView?.startModifySuccess(createTime, totalStudentNum)
        presenter.mView?.setBtnSubmitTotalEnable(true)
        CommonDialogHelper.getInstance().hideProgress()
    }
}
