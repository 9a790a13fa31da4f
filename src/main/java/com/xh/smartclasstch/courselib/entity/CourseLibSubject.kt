package com.xh.smartclasstch.courselib.entity

/**
 * Description:我的课时的科目筛选
 */
data class CourseLibSubject(
    var subjectCode: Long?,
    var subjectName: String?
)
