package com.xh.smartclasstch.courselib.entity.req

/**
 * Query of one course's detail.
 */
data class CourseDetailReq(
    var courseNo: String,
    var courseType: Int,
    var userId: Int,
    var isShare: Boolean
)
