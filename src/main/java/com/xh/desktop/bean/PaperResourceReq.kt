/*
 * Paper resource query parameters; defaults are page 1, size 20, empty name.
 */
package com.xh.desktop.bean

data class PaperResourceReq(
    var selfStatus: Int = 1,
    var source: Int = 1,
    var size: Int = 20,
    var page: Int = 1,
    var name: String = "",
)
