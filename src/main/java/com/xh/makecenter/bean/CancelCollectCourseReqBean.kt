/*
 * Pairs a course number and type with defaults: the token is the current epoch milliseconds and
 * userId comes from ClassRoomConfig, both evaluated at each construction.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

data class CancelCollectCourseReqBean(
    val courseNo: String,
    val courseType: Int,
    val token: String = System.currentTimeMillis().toString(),
    val userId: Int = ClassRoomConfig.getInstance().userId
)
