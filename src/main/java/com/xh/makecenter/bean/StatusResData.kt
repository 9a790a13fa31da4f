/*
 * Groups a classroom id, course number, flow type, status text and per-lecture statuses.
 */
package com.xh.makecenter.bean

data class StatusResData(
    val classroomId: String,
    val courseNo: String,
    val flowType: Int,
    val lectureList: List<LectureStatus>,
    val status: String
)
