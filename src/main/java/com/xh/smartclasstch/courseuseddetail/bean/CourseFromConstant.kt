/*
 * Holds integer codes naming the screen a course was opened from, plus the key names that go with
 * them, such as the source-type key, the course number key and the error-report marker.
 */
package com.xh.smartclasstch.courseuseddetail.bean

object CourseFromConstant {

    //来自用户创建的课件列表页面其他的课件
    const val TYPE_FROM_COURSE_MAKER_LIST_OTHER: Int = 1

    /**
     * Codes 1 through 6 are all distinct, so any new source needs an unused value.
     */
    const val TYPE_FROM_COURSE_MAKER_SINGLE: Int = 2

    const val TYPE_FROM_COURSE_MAKER_SINGLE_OTHER: Int = 3

    //来自已使用课件列表
    const val TYPE_FROM_COURSE_USED: Int = 4

    //用户创建的课件列表
    const val TYPE_FROM_COURSE_MAKER_LIST: Int = 5

    const val TYPE_FROM_COURSE_USED_SINGLE: Int = 6

    //课程来源类型key
    const val TYPE_COURSE_FROM = "type_course_from"

    const val TYPE_COURSE_NO = "courseNo"

    const val TYPE_FROM_REPORT_ERROR="type_from_report_error"
}
