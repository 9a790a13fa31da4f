package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

/**
 *  移动课时（章、节）
 */
data class MoveLectureReqBean(
    var courseNo: String,
    var lectureNoList: String,
    var moveType: Int,
    var userId: Int = ClassRoomConfig.getInstance().userId
)
