/*
 * Bundles course and lecture number lists held as Strings, with optUserId from ClassRoomConfig and
 * a millisecond-time token both defaulted at construction.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

data class CopyCourseAndLecture(
    val courseNoList: String,
    val lectureNoList: String,
    val optUserId: Int = ClassRoomConfig.getInstance().userId,
    val token: String = System.currentTimeMillis().toString()
)
