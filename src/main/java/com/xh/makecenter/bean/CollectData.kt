/*
 * Holds a list of CourseLibEntity items alongside page-style counters (number, size, element and
 * page totals) and first, last and hasNext flags, all as read-only fields.
 */
package com.xh.makecenter.bean

import com.xh.smartclasstch.courselib.entity.CourseLibEntity

class CollectData(
    val content: List<CourseLibEntity>,
    val first: Boolean,
    val hasNext: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val totalElements: Int,
    val totalPages: Int
)
