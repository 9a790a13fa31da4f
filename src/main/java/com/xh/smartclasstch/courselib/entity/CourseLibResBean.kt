/*
 * Response bean whose data field holds a CourseInfo, null unless set.
 */
package com.xh.smartclasstch.courselib.entity

import com.xh.common.base.BaseResBean

/**
 * 课程库接口返回实体类
 */
class CourseLibResBean : BaseResBean() {
    var data: CourseInfo? = null
}
