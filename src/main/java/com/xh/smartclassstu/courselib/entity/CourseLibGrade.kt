package com.xh.smartclassstu.courselib.entity

/**
 * A grade of the course library filters.
 */
data class CourseLibGrade(
    var gradeCode: Long,
    var gradeName: String
)
