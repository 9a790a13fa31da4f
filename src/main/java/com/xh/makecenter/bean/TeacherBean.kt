/*
 * Holds one teacher's identity and school fields, and can be used wherever a SelectBean is
 * expected.
 */
package com.xh.makecenter.bean

data class TeacherBean(
    val avatar: String,
    val logonName: String,
    val schoolId: Int,
    val schoolName: String,
    val teacherId: Int,
    val teacherName: String
) : SelectBean()
