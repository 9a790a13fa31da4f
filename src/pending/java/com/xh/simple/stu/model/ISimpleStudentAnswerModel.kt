/*
 * Declares the student-side answer operations: loading answers and task detail, checking a
 * permission flag, and submitting final and temporary answers. Each reports back through the
 * success and failure lambdas passed in rather than through a return value.
 */
package com.xh.simple.stu.model

import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean
import com.xh.simple.stu.request.SimplePermissionReqBean
import com.xh.stu.bean.request.SaveTempAnswerReqBean
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean
import com.xh.stu.bean.request.SubmitAnswersReqBean
import com.xh.stu.bean.result.CommonResBean

//简答题答题
interface ISimpleStudentAnswerModel {


    /**
     * 更新关于当前类型作答情况
     */
    fun querySingleStudentAnswer(
        isQueryAndUpdate: Boolean,
        singleAnswerReqBean: QuerySingleAnswerReqBean,
        successInvoke: (stuAnswersBeansSize: Int) -> Unit,
        failureInvoke: (code: Int, errorMessage: String) -> Unit
    )

    /**
     * The success lambda carries no data, so callers cannot read the detail from this callback.
     */
    fun queryTaskDetail(
        studentGetTaskDetailReqBean: StudentGetTaskDetailReqBean,
        successInvoke: () -> Unit,
        failureInvoke: (code: Int, errorMessage: String) -> Unit
    )

    /**
     * Has no failure callback; the success lambda gets a code and an autoReview flag.
     */
    fun querySimplePermission(
        permissionReqBean: SimplePermissionReqBean,
        successInvoke: (code: Int, autoReview: Boolean) -> Unit
    )

    /**
     * On success, a fromDB flag comes back along with the code and the response bean.
     */
    fun submitMyAnswers(
        isModify: Boolean,
        simpleType: Int,
        submitAnswersReqBean: SubmitAnswersReqBean,
        successInvoke: (code: Int, fromDB: Boolean, resultBean: CommonResBean<Any>) -> Unit,
        failureInvoke: (code: Int, errorMessage: String) -> Unit
    )

    /**
     * Has a separate callback for the submit-again case, and failure also returns an answer id.
     */
    fun submitMyTempAnswer(
        onlineTempAnswer: SaveTempAnswerReqBean,
        successInvoke: (resultBean: CommonResBean<Any>) -> Unit,
        submitAgainCallBack: (resultBean: CommonResBean<Any>) -> Unit,
        failureInvoke: (code: Int, errorMessage: String, answerId: String) -> Unit
    )
}
