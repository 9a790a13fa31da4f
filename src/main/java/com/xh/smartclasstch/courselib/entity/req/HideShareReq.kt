/*
 * Pairs a course number with a school id in one mutable data class.
 */
package com.xh.smartclasstch.courselib.entity.req

data class HideShareReq(var courseNo: String,
                        var schoolId : Int)
