/*
 * Holds one page of TeacherBean results plus its paging data: page number, page size, element
 * counts and totals.
 */
package com.xh.makecenter.bean

data class QueryTeacherResBean(
    val content: List<TeacherBean>,
    val empty: Boolean,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val pageable: Pageable,
    val size: Int,
    val sort: SortX,
    val totalElements: Int,
    val totalPages: Int
)
