/*
 * Paging details of a result: offset, page number, page size, sort and paged flags.
 */
package com.xh.makecenter.bean

data class Pageable(
    val offset: Int,
    val pageNumber: Int,
    val pageSize: Int,
    val paged: Boolean,
    val sort: SortX,
    val unpaged: Boolean
)
