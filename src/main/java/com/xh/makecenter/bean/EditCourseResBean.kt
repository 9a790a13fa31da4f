/*
 * Wraps the course-edit response; lectureDetail stays null when absent.
 */
package com.xh.makecenter.bean

data class EditCourseResBean(
    var lectureDetail: EditCourseBean? = null
)
