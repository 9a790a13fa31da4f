/*
 * Holds one lecture record that Gson reads and that screens pass around either as a Parcelable or
 * as a Java Serializable.
 */
package com.xh.smartclasstch.courselib.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * Parcelize generates the Parcelable code from the constructor properties; Gson fills
 * previewClassroomId from the JSON key classroomId.
 */
@Parcelize
data class LectureEntity constructor(
    var attachments: String? = null,
    var creatorId: Int,
    var creatorName: String?,
    var intro: String = "",
    var name: String = "",
    var needRefresh: Int = 0,
    var no: String = "",
    @SerializedName("classroomId")
    var previewClassroomId: String = "",
    var recycle: Int = 0,
    var refreshType: Int = 0,
    var taskCount: Int = 0,
    var weight: Int = 0,
    var isSelect: Boolean = false,
    var hasCollect: Int = 0
) : Serializable, Parcelable
