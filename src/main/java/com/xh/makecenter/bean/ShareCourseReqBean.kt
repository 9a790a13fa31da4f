/*
 * Request to share one course, filled with the caller's school, user and tags.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

/**
 * The schoolId and userId defaults both come from ClassRoomConfig when the object is built, tags
 * defaults to an empty string, and token is the construction time in milliseconds.
 */
data class ShareCourseReqBean(
        val courseNo: String,
        val courseType: Int,
        val schoolId: Int = ClassRoomConfig.getInstance().schoolId,
        val userId: Int = ClassRoomConfig.getInstance().userId,
        val tags: String = "",
        val token: String = System.currentTimeMillis().toString()
        )
