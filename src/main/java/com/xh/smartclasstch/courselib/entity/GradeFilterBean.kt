package com.xh.smartclasstch.courselib.entity

/**
 * @Description: 选择用户之后筛选的数据
 */
data class GradeFilterBean(
    var subjectCode: Long,
    var grades: Int
)
