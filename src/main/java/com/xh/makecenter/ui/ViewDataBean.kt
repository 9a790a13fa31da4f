/*
 * Immutable value holder pairing a count with a name and an update string.
 */
package com.xh.makecenter.ui

data class ViewDataBean(
    val dataCount: Int,
    val dataName: String,
    val dataUpdate: String
)
