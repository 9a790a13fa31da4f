package com.xh.smartclasstch.courselib.entity

import java.io.Serializable

/**
 * @Description: 老师列表
 */
data class TeacherListEntity(
    var teacherId:Long = 0,
    var teacherName:String = "",
    val avatar: String,
    val schoolId: Int,
    val schoolName: String
): Serializable
