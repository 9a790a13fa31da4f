/*
 * Holds one read-only lectureNo string; as a data class, instances compare by that value.
 */
package com.xh.makecenter.bean

data class CreateLectureResBean(val lectureNo:String)
