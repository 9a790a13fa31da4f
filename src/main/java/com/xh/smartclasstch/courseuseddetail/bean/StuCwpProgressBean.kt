/*
 * Holds one student's progress on a classroom task: study and total times, nullable client process
 * strings and a nullable list of action details.
 */
package com.xh.smartclasstch.courseuseddetail.bean

data class StuCwpProgressBean(
    var classroomId: String,
    var clientProcess: ArrayList<String>?,
    var studentId: Long,
    var studentName: String,
    var studyTime: Long,
    var taskId: String,
    var totalTime: Int,
    var stuCwpActionDetailList: ArrayList<StuCwpActionDetail>?
)
