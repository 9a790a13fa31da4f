package com.xh.smartclasstch.courselib.entity.req

/**
 * Query of a course list page; empty filters are not applied.
 */
data class CourseListReq(
    var page: Int = 0,
    var size: Int = 20,
    var grades: String = "",
    var subjects: String = "",
    var classify: String = "",
    var tags: String = "",
    var userId: Long = 0L,
    var keywords: String = ""
)
