/*
 * Declares one call that sends a teacher reply and fetches the next answer to correct. The result
 * comes back possibly null, together with the reply list.
 */
package com.xh.simple.stu.model

import com.xh.business_module.db.SimpleStuAnswersBean
import com.xh.stu.bean.result.CommonResBean
import com.xh.tea.bean.req.TeacherReplyReqBean

interface IStudentCorrectModel {

    /**
     * 批阅并取下一题
     */
    fun correctingGetNext(
            teacherReplyReqBean: TeacherReplyReqBean,
            successInvoke: (resultCommonResBean: CommonResBean<SimpleStuAnswersBean>?, replyBeans: MutableList<TeacherReplyReqBean.ReplyListBean>) -> Unit,
            failureInvoke: (code: Int, errorMessage: String) -> Unit
    )

}
