/*
 * Request body for editing a lecture; unlike the course request, grade is required and optUser may
 * be null.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

data class EditLectureReqBean(
    var grade: Int,
    var name: String,
    var subject: Int,
    var attachments: String = "",
    var gray: Int = 0,
    var intro: String = "",
    var optUser: String? = ClassRoomConfig.getInstance().userId.toString(),
)
