/*
 * Holds one page of InviteMessageContent items with paging counts and a hasNext flag.
 */
package com.xh.makecenter.bean

data class InviteMessageResBean(
    val content: List<InviteMessageContent>,
    val hasNext: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val totalElements: Int
)
