/*
 * Pairs a student's numeric id with an optional display name.
 */
package com.xh.smartclasstch.homepage.bean

data class StudentBean(
    var stuId: Long,
    var stuName: String? = null
)
