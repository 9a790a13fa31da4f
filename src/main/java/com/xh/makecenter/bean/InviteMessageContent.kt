/*
 * Holds one course invite record; status is the only var, so it can change after creation.
 */
package com.xh.makecenter.bean

data class InviteMessageContent(
    val courseName: String,
    val courseNo: String,
    val creatorId: Int,
    val creatorName: String,
    val joinLogId: Int,
    val receiveId: Int,
    val receiveName: String,
    var status: Int

)
