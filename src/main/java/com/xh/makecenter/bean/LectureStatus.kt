/*
 * Ties a lecture's no and status string to a classroom id.
 */
package com.xh.makecenter.bean

data class LectureStatus(
    val classroomId: String,
    val no: String,
    val status: String
)
