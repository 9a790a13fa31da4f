/*
 * Lecture name paired with a mutable weight that defaults to zero.
 */
package com.xh.makecenter.bean

data class LectureName(var name: String, var weight: Int = 0)
