/*
 * Response bean whose nullable integer data defaults to 0, not null.
 */
package com.xh.smartclasstch.courselib.entity

import com.xh.common.base.BaseResBean

class CourseShareToMeCountResBean : BaseResBean() {
    var data: Int? = 0
}
