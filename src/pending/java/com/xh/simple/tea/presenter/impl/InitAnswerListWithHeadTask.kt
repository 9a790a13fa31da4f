/*
 * Builds the answer-card list for display by putting one header item, made from the presenter's
 * head bean, in front of the given student answers. It then hands that list and the score
 * permission to the view.
 */
package com.xh.simple.tea.presenter.impl

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.common.util.AbstractRxAsyncTask

/**
 * @describe 初始化答题卡列表（包含答题卡头部）
 */
class InitAnswerListWithHeadTask(
    private val studentAnswerList: List<SimpleStuAnswersBean?>?,
    private val presenter: TotalCorrectPresenter
) : AbstractRxAsyncTask<String>() {
    private var mStuAnswersBeanList: MutableList<SimpleStuAnswersBean?>? = null

    override fun call(): String {
        // On null or empty input the list stays null, and the view receives null.
        studentAnswerList?.let { list ->
            if (list.isNotEmpty()) {
                mStuAnswersBeanList = ArrayList()
                val stuAnswersBean = SimpleStuAnswersBean(presenter.mCorrectAnswerHeadBean, 1)
                (mStuAnswersBeanList as ArrayList<SimpleStuAnswersBean?>).add(stuAnswersBean)
                (mStuAnswersBeanList as ArrayList<SimpleStuAnswersBean?>).addAll(list)
            }
        }
        return ""
    }

    override fun onResult(s: String) {
        presenter.mView?.initStudentAnswerList(mStuAnswersBeanList, presenter.mScorePermission)
    }
}
