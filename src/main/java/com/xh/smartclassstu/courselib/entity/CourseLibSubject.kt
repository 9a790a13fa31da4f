package com.xh.smartclassstu.courselib.entity

/**
 * A subject of the shared course library (filter row entry).
 */
typealias CourseLibSubject = CourseLibFilterBean
