/*
 * Integer codes for where a lecture create or edit action starts: the center, inside a course, or
 * standalone.
 */
package com.xh.makecenter.dialog

object LectureFrom {
    /**
     * 备课中心新建讲次
     */
    const val HOME_CENTER_CREATE = 0
    /**
     * 课程内新建讲次
     */
    const val IN_COURSE_CREATE = 1
    /**
     * 编辑不属于课程的独立讲次
     */
    const val INDEPENDENCE_LECTURE_EDIT = 2
    /**
     * 课程内编辑讲次
     */
    const val IN_COURSE_EDIT = 3
}
