/*
 * Immutable pairing of a course, by number and type, with a weight.
 */
package com.xh.makecenter.bean

data class CourseWeight(
    /** 课程序列号 */
    val courseNo: String,
    /** 课程类别 */
    val courseType: Int,
    /** 权重值 */
    val weight:Int
)
