/*
 * Builds the request body for editing a course; optUser defaults to the ClassRoomConfig userId
 * read when each instance is created.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

import java.io.Serializable

data class EditCourseReqBean(
    var grade: Int? = 0,
    var propertyItemList: List<PropertyItem>?,
    var name: String,
    var subject: Int,
    var attachments: String = "",
    var gray: Int = 0,
    var intro: String = "",
    var optUser: String = ClassRoomConfig.getInstance().userId.toString(),
) : Serializable
