/*
 * Request naming the courses and lectures to recycle and the user performing it.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

/**
 * The optUserId default is read from ClassRoomConfig when the object is built, not when it is
 * sent.
 */
data class RecycleCourseLectureReqBean (
        var courseNoList: String = "",
        var lectureNoList: String = "",
        var optUserId: Int = ClassRoomConfig.getInstance().userId) {
}
