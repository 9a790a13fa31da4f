package com.xh.synchronous.model

import com.xh.business_module.db.SimpleAnswerInfoBean
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.tea.bean.req.CollectListReqBean
import com.xh.tea.bean.res.CollectionResBean

/**
 * @说明 ：同步模块, 简单题模型
 */
interface ISynSimpleTopicModel {
    /**
     * 根据任务id获取材料内容
     */
    fun queryMaterialTask(taskId: String, userRole: Int, synStuId: Int, onSuccess: () -> Unit, onFailure: (errorCode: Int, errorMsg: String) -> Unit)

    /**
     * 根据任务id和学生id批改作业时，查询单个学生答案
     */
    fun querySingleStudentAnswer(userRole: Int,
                                 singleAnswerReqBean: QuerySingleAnswerReqBean,
                                 onSuccess: (isFromLocalDB: Boolean, mBeanList: List<SimpleAnswerInfoBean>?, stuId: Int,
                                             stuName:String, className: String,
                                             finalScoreStart: Boolean, localFinalScore: Int) -> Unit,
                                 onFailure: (errorCode: Int, errorMsg: String) -> Unit,
                                 canNotFoundStudentAnswerCallBack: (errorMsg: String) -> Unit)

    /**
     * 获取收藏的题目列表
     */
    fun getCollectListByTea(collectListReqBean: CollectListReqBean, onSuccess: (CollectionResBean) -> Unit, onFailure: (errorCode: Int, errorMsg: String) -> Unit)
}
