/*
 * Presents the course library's courseware list by reusing ClassContentListPresenter and changing
 * only how a task-list callback reaches the view.
 */
package com.xh.smartclasstch.courselib.presenter

import com.xh.smartclasstch.curriculum.ClassContentListConstant
import com.xh.smartclasstch.curriculum.presenter.ClassContentListPresenter

/**
 * 课程库课件展示
 */
class CourseTaskListDetailPresenter(iView: ClassContentListConstant.ClassContentListConstantView) :
    ClassContentListPresenter(iView), ClassContentListConstant.ClassContentListConstantPresenter {

    override fun callBackGetTaskList(
        code: Int,
        msg: String?,
        isPrepareDesktop: Boolean,
    ) {
        // Once the view check fails, the given code and msg pass unchanged to callBackTaskFailed;
        // isPrepareDesktop is not used.
        if (mViewIsNull()) return
        mView?.callBackTaskFailed(code, msg)
    }
}
