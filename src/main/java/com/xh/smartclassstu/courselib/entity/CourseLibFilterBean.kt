package com.xh.smartclassstu.courselib.entity

import java.io.Serializable

/**
 * One entry of a course library filter row (a subject or a series): its code, its name and
 * whether it is the selected entry.
 */
data class CourseLibFilterBean(
    var code: Long,
    var name: String
) : Serializable {
    var isSelect: Boolean = false

    // A series is a course property item: its item id and name are the code and name.
    val itemId: Long
        get() = code

    val itemName: String
        get() = name
}
