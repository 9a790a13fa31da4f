/*
 * Loads the answer list one page at a time for the presenter. The student path hands the server's
 * task detail to the presenter together with the requested page. The remark path first writes the
 * server's answer sheet and rank list into the local answer-sheet store inside an
 * AbstractRxAsyncTask, then reads the page back from that store. Both paths send failures to the
 * presenter, and if the presenter is null, results and failures are dropped.
 */
package com.xh.simple.stu.model.impl

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper
import com.xh.common.log.HLog
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.simple.comm.manager.StudentSimpleReqManager
import com.xh.simple.stu.model.ISimpleAnswerListModel
import com.xh.simple.stu.presenter.impl.SimpleAnswerListPresenter
import com.xh.simple.tea.bean.RemarkAnswerDataBean
import com.xh.simple.tea.bean.RemarkAnswerReqBean
import com.xh.simple.tea.manager.SimpleTeaReqManager
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean

class SimpleAnswerListModel(
    val presenter: SimpleAnswerListPresenter?
) : ISimpleAnswerListModel {

    private val TAG: String = SimpleAnswerListModel::class.java.simpleName

    override fun queryOnePageStudentAnswerList(getTaskDetailReqBean: StudentGetTaskDetailReqBean) {
        StudentSimpleReqManager.queryTaskDetail(
                getTaskDetailReqBean,
                { state, answersBeans ->
                    HLog.d(TAG, "queryOnePageStudentAnswerList: 拉取任务详情结束")
                    // The page comes from the request rather than the response, which tells the
                    // presenter which page these answers belong to.
                    presenter?.queryOnePageStudentAnswerListSuccess(state, getTaskDetailReqBean.page, answersBeans)
                },
                { code, errorMessage ->
                    presenter?.queryOnePageStudentAnswerListFail(code, errorMessage)
                })
    }

    override fun queryOnePageRemarkStudentAnswerList(remarkAnswerReqBean: RemarkAnswerReqBean) {
        // These are read before the async call, so every callback uses the request's values.
        val taskId: String = remarkAnswerReqBean.taskId
        val page = remarkAnswerReqBean.page
        val sort = remarkAnswerReqBean.sort
        SimpleTeaReqManager.getInstance().queryRemarkStudentAnswers(remarkAnswerReqBean, object : SimpleTeaReqManager.IQueryRemarkStudentAnswersObserver {
            override fun onQuerySuccess(remarkAnswerDataBean: RemarkAnswerDataBean) {
                object : AbstractRxAsyncTask<String>() {
                    private var mStuAnswersBeanList
                            : List<SimpleStuAnswersBean>? = null

                    override fun call(): String {
                        val answerSheetType = remarkAnswerDataBean.answerSheetType
                        // With no answer sheet type nothing is written, and the page is read from
                        // whatever the store already holds.
                        if (answerSheetType != null) {
                            StudentAnswerSheetDaoHelper.getInstance().updateRemarkAnswerList(
                                    taskId, answerSheetType.content,
                                    remarkAnswerDataBean.rankList, sort)
                        }
                        // 排序规则：sort 为 0 时按 2 查询，否则按 3 查询
                        mStuAnswersBeanList = StudentAnswerSheetDaoHelper.getInstance().queryNextPageStudentAnswerList(taskId, if (sort == 0) 2 else 3, page)
                        // The returned string is ignored, and the loaded list reaches onResult
                        // through the field.
                        return ""
                    }

                    override fun onResult(result: String) {
                        HLog.d(TAG, "queryOnePageRemarkStudentAnswerList: 拉取任务详情结束")
                        presenter?.queryOnePageStudentAnswerListSuccess(page, mStuAnswersBeanList)
                    }
                }.execute()
            }

            override fun onQueryFail(code: Int, msg: String) {
                presenter?.queryOnePageStudentAnswerListFail(code, msg)
            }
        })
    }


}
