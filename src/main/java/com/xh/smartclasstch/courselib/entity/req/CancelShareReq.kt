package com.xh.smartclasstch.courselib.entity.req

/**
 * Withdraws the user's own share of a course.
 */
data class CancelShareReq(
    var courseNo: String,
    var optUser: String
)
