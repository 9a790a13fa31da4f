/*
 * Holds student totals and completion counts, an end time, intro text, creator name, attachments
 * and a nullable list of today's student ids.
 */
package com.xh.smartclasstch.courseuseddetail.bean

data class FolderDataBean(
    var studentSize: Long,
    var studentCompeleteSize: Long,
    var endTime: Long,
    var courseIntro: String,
    var creatorName: String,
    var attachments: String,
    var todayStudyStudentIds:ArrayList<Long>?)
