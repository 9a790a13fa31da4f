/*
 * Declares the two paged loads that fill the answer list; methods return nothing, so results go
 * back through the implementation.
 */
package com.xh.simple.stu.model

import com.xh.simple.tea.bean.RemarkAnswerReqBean
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean

//简答题批阅
interface ISimpleAnswerListModel {

    /**
     * 请求单页学生作答情况数据
     */
    fun queryOnePageStudentAnswerList(getTaskDetailReqBean: StudentGetTaskDetailReqBean)

    /**
     * Teacher-side variant, keyed by a remark request that carries the task id, page and sort.
     */
    fun queryOnePageRemarkStudentAnswerList(remarkAnswerReqBean: RemarkAnswerReqBean)

}
