/*
 * Request to remove teachers, tagged with the operating user's id.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

/**
 * Because optUser comes first and has a default, it can only be omitted by passing teacherIds by
 * name.
 */
data class RemoveTeacherReqBean(
    val optUser: String = ClassRoomConfig.getInstance().userId.toString(),
    var teacherIds: String
)
