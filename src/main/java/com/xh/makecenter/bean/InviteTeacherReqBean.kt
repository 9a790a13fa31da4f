/*
 * Invites users to a course; creatorId and token default to the configured user and
 * construction-time milliseconds.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

data class InviteTeacherReqBean(
    val courseNo: String,
    val creatorId: Int = ClassRoomConfig.getInstance().userId,
    val token: String = System.currentTimeMillis().toString(),
    val userIds: String
)
