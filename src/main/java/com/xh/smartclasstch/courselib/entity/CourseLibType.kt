/*
 * Integer codes for course-library types. Several names share the values 0, 1 and 2.
 */
package com.xh.smartclasstch.courselib.entity

/**
 * Description:课程库类型
 */
object CourseLibType {
    /**
     * 文档包/课程包
     */
    const val TYPE_FILE_PACKAGE = 0

    /**
     * Equals TYPE_FILE_PACKAGE, so at runtime the two cannot be told apart.
     */
    const val TYPE_MY_COURSE = 0

    /**
     * 单课
     */
    const val TYPE_SINGLE_COURSE = 1
    const val TYPE_SCHOOL_COURSE = 1

    /**
     * 单课
     */
    const val TYPE_SINGLE_NORMAL_COURSE = 2
    /**
     * Shares 2 with TYPE_SINGLE_NORMAL_COURSE.
     */
    const val TYPE_GOODS_COURSE = 2

    /**
     * 课程收藏
     */
    const val TYPE_COLLECT_COURSE = 3

    /**
     * 课时收藏
     */
    const val TYPE_COLLECT_LECTURE = 4
}
