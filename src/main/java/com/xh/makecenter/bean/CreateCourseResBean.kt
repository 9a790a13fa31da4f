/*
 * Course creation response carrying the new course number, which may be null.
 */
package com.xh.makecenter.bean

data class CreateCourseResBean(
    val courseNo: String?
)
