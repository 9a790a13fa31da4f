package com.xh.smartclasstch.courselib.entity

import com.xh.common.base.BaseResBean

/**
 * Answer of the course detail request: the course with its lectures.
 */
class CourseDetailResBean : BaseResBean() {
    var data: CourseLibEntity? = null
}
