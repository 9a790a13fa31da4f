/*
 * Implements the simple-topic model by passing each query to a request manager and mapping its
 * callbacks onto the caller's success and failure lambdas. Fetched material is indexed and stored
 * locally before success is reported. For single answers, roles 1 and 2 first write the fetched
 * answer into the local teacher answer sheet. Role 1 then reads its result back from that table.
 * Role 2 and all other roles get the server copy.
 */
package com.xh.synchronous.model.impl

import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.comm.manager.CommonReqManager
import com.xh.common.util.AbstractRxAsyncTask
import com.xh.synchronous.model.ISynSimpleTopicModel
import com.xh.tea.bean.req.CollectListReqBean
import com.xh.tea.bean.res.CollectionResBean
import com.xh.tea.manager.CollectReqManager

/**
 * @说明 ：课件简单题模型
 */
class SynSimpleTopicModel: ISynSimpleTopicModel {

    /**
     * onSuccess passes no data, so the fetched bean reaches callers only through what is inserted
     * here. URL indexes are set before insert so the stored row already carries them, and
     * requestMsgId is asserted non-null, so a null id throws instead of being stored.
     */
    override fun queryMaterialTask(taskId: String, userRole: Int, synStuId: Int, onSuccess: () -> Unit, onFailure: (errorCode: Int, errorMsg: String) -> Unit) {
        CommonReqManager.getMaterialInfo(taskId, userRole, synStuId, success = { bean, requestMsgId ->
            // 处理url的索引
            MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(bean)
            // 存储
            MaterialInfoEntityDaoHelper.newInstance().insert(bean, requestMsgId!!)

            onSuccess.invoke()
        }, { errCode, errMsg ->
            onFailure.invoke(errCode, errMsg)
        })
    }

    override fun querySingleStudentAnswer(userRole: Int,
                                          singleAnswerReqBean: QuerySingleAnswerReqBean,
                                          onSuccess: (isFromLocalDB: Boolean, mBeanList: List<SimpleAnswerInfoBean>?, stuId: Int, stuName: String, className: String, finalScoreStart: Boolean, localFinalScore: Int) -> Unit,
                                          onFailure: (errorCode: Int, errorMsg: String) -> Unit,
                                          canNotFoundStudentAnswerCallBack: (errorMsg: String) -> Unit) {
        // The request takes three callbacks. A missing student answer goes to
        // canNotFoundStudentAnswerCallBack, not onFailure, so callers can handle it apart from
        // errors.
        CommonReqManager.querySingleStudentAnswer(singleAnswerReqBean, { bean ->
            val myAnswer = bean.myAnswer
            when(userRole) {
                1, 2 -> {
                    // 老师、助教
                    object: AbstractRxAsyncTask<String>() {
                        /**
                         * The update must finish here before onResult runs, because role 1 reads
                         * the same table there. The returned string is not used by onResult.
                         */
                        override fun call(): String {
                            // 将本地更新的数据更新到数据库中
                            TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(singleAnswerReqBean.taskId, myAnswer)
                            return ""
                        }

                        override fun onResult(s: String) {
                            // Role 1 returns the local row, with isFromLocalDB true and the local
                            // localFinalScore. Role 2 returns answers2 from the server with false.
                            // In both cases finalScoreStart comes from the server bean.
                            if (userRole == 1) {
                                // 老师从本地答案里拿答案
                                val stuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(singleAnswerReqBean.taskId, myAnswer.stuId)

                                onSuccess.invoke(true, stuAnswersBean.answers, stuAnswersBean.stuId, stuAnswersBean.stuName, stuAnswersBean.className, bean.finalScoreStart, stuAnswersBean.localFinalScore)
                            } else {
                                // 助教不会从本地的答案表中拿
                                onSuccess.invoke(false, myAnswer.answers2, myAnswer.stuId, myAnswer.stuName, myAnswer.className, bean.finalScoreStart, myAnswer.localFinalScore)
                            }
                        }
                    }.execute()
                }

                else -> {
                    // 旁听,学生
                    onSuccess.invoke(false, myAnswer.answers2, myAnswer.stuId, myAnswer.stuName, myAnswer.className, bean.finalScoreStart, myAnswer.localFinalScore)
                }
            }
        }, {code, msg ->
            onFailure.invoke(code, msg)
        }, {
            // The not-found message is passed on unchanged.
            canNotFoundStudentAnswerCallBack.invoke(it)
        })
    }

    override fun getCollectListByTea(collectListReqBean: CollectListReqBean, onSuccess: (CollectionResBean) -> Unit, onFailure: (errorCode: Int, errorMsg: String) -> Unit) {
        // The collection result and errors are forwarded unchanged, with no local storage.
        CollectReqManager.getCollectList(collectListReqBean, {
            onSuccess.invoke(it)
        }, { errorCode, excepMsg ->
            onFailure.invoke(errorCode, excepMsg)
        })
    }
}
