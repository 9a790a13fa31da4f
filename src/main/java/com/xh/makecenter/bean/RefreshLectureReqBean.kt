/*
 * Request to refresh the lectures of one course for the current user.
 */
package com.xh.makecenter.bean

import com.xh.business_module.classroomconfig.ClassRoomConfig

/**
 * The token default is the construction time in milliseconds as a string, so it is fixed per
 * instance.
 */
data class RefreshLectureReqBean(
        var courseNo: String,
        var token: String = System.currentTimeMillis().toString(),
        var userId: Int = ClassRoomConfig.getInstance().userId,
) {
}
