package com.xh.smartclassstu.courselib.entity

import com.xh.common.base.BaseResBean

/**
 * Subjects and series that the shared course library can be filtered by.
 */
class CourseLibSubjectResBean : BaseResBean() {
    var data: Data? = null

    class Data(
        var subjectList: ArrayList<CourseLibSubject>? = null,
        var classifyList: ArrayList<CourseLibClassify>? = null
    )
}
