package com.xh.makecenter.bean

/**
 *  查询学校
 */
data class QuerySchoolResBean(
    val content: List<SchoolBean>,
    val hasNext: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val totalElements: Int
)
