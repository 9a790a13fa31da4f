/*
 * Carries a course's editable fields; @Parcelize generates the Parcelable code, so instances fit
 * in an Intent or Bundle.
 */
package com.xh.makecenter.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EditCourseBean(
    var courseNo: String,
    var isFrom: Int = 0,
    var name: String? = "",
    var grade: Int,
    var subject: Int,
    var intro: String? = "",
    var attachments: String? = "",
    var tags: String? = "",
    var propertyItemIds: String? = null
) : Parcelable
