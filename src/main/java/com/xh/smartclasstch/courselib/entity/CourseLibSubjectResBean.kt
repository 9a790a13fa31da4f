/*
 * Response bean whose data holds the subject list, null unless set.
 */
package com.xh.smartclasstch.courselib.entity

import com.xh.common.base.BaseResBean

/**
 * Description:我的课时的科目筛选列表 实体类
 */
class CourseLibSubjectResBean : BaseResBean() {
    var data: CourseLibSubjectList? = null
}
