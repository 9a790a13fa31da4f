package com.xh.smartclassstu.courselib.entity

/**
 * A series ("classify" property item) of the shared course library (filter row entry).
 */
typealias CourseLibClassify = CourseLibFilterBean
