/*
 * Paper resource entry: a display name, which can be null, and an id.
 */
package com.xh.desktop.bean

data class PaperResourceInfo(
    var name: String?,
    var paperId: String,
)
