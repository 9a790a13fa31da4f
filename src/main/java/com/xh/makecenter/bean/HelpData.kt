/*
 * Plain data holder for one help entry: a title, a numeric type and a url.
 */
package com.xh.makecenter.bean

data class HelpData(
    val title: String,
    val type: Int,
    val url: String
)
