/*
 * Carries a course number and mutable tags, with cancelAll false by default and optUser set to
 * ClassRoomConfig's user id as a string.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

data class CancelShareCourseReqBean (
    val cancelAll: Boolean = false,
    val courseNo: String,
    val optUser: String = ClassRoomConfig.getInstance().userId.toString(),
    var tags: String
)
