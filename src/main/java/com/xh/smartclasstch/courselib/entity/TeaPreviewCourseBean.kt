/*
 * Tracks the task, status and progress shown in the teacher's preview dialog.
 */
package com.xh.smartclasstch.courselib.entity

/**
 * @Description: 老师预览课程点击弹窗事件
 * 两个字段：当前任务状态，和任务进度展示用的值
 */
data class TeaPreviewCourseBean constructor(
    var taskId: String? = "",
    var currentProgress:Int = 0,
    var currentStatus:Int = 0
) {
    /**
     * Clears status and progress so values from the previous task do not carry over to the new
     * one.
     */
    fun resetTask(taskId:String){
        this.taskId = taskId
        currentStatus = 0
        currentProgress = 0
    }
}
