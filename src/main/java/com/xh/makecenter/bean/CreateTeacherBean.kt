package com.xh.makecenter.bean

/**
 *  作业：老师信息简单类
 */
data class CreateTeacherBean(
    val logonName: String,
    val schoolId: Int,
    val schoolName: String,
    val teacherId: Int,
    val teacherName: String,
    val avatar: String,
)
