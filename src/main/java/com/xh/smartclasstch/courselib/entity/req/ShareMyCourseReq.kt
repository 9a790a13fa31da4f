/*
 * Paging and filter fields that default to page 0, size 20, no user ids and empty keywords.
 */
package com.xh.smartclasstch.courselib.entity.req

data class ShareMyCourseReq(var page : Int = 0,
                            var size : Int = 20,
                            var shareToUserId : Long ?= null,
                            var shareUserId: Long? = null,
                            var keywords : String = "")
