/*
 * Request that saves a list of course weights, stamped with the operator and a token.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

/**
 * Both defaults are taken at construction: optUserId from ClassRoomConfig and token from the
 * current millisecond time.
 */
data class SetupCourseLectureWeight(
        val courseWeightList: List<CourseWeight>,
        val optUserId: Int = ClassRoomConfig.getInstance().userId,
        val  token: String = System.currentTimeMillis().toString()
)
