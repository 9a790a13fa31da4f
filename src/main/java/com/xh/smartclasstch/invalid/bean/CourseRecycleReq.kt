/*
 * Request data: operating user, course and lecture number strings, empty-recycle flag.
 */
package com.xh.smartclasstch.invalid.bean

data class CourseRecycleReq(
    var optUserId: Long,
    var courseNoList: String,
    var lectureNoList: String,
    var emptyRecycle: Boolean = false
)
