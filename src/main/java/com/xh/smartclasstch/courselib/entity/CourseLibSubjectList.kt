package com.xh.smartclasstch.courselib.entity

/**
 * Description:我的课时的科目筛选列表 实体类
 */
data class CourseLibSubjectList(
    var subjectList: ArrayList<CourseLibSubject>? = null
)
