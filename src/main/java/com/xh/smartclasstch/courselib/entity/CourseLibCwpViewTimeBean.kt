package com.xh.smartclasstch.courselib.entity

/**
 * Report of how long a teacher watched a lecture's courseware in the course library.
 */
class CourseLibCwpViewTimeBean {
    var course_no: String = ""
    var lecture_no: String = ""
    var task_id: String = ""
    var user_type: Int = 0
    // Watched time and total length of the courseware, in milliseconds.
    var study_time: Long = 0L
    var total_time: Long = 0L

    override fun toString(): String {
        return "CourseLibCwpViewTimeBean(course_no=$course_no, lecture_no=$lecture_no, task_id=$task_id, " +
                "user_type=$user_type, study_time=$study_time, total_time=$total_time)"
    }
}
