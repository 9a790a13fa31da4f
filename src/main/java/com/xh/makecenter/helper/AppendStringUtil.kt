/*
 * Builds comma-separated id strings from maps and lists of course, lecture, teacher, school and
 * tag objects. Each method walks its collection in iteration order, puts a comma before every
 * element but the first, and appends one field per element. A null collection yields an empty
 * string.
 */
package com.xh.makecenter.helper

import android.util.ArrayMap
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xh.makecenter.bean.CourseItem
import com.xh.makecenter.bean.SchoolBean
import com.xh.makecenter.bean.TeacherBean
import com.xh.makecenter.ui.CancelShareActivity
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.smartclasstch.courselib.entity.LectureEntity
import frame.utils.TextUtil

object AppendStringUtil {
    fun appendCheckMap(checkMap: ArrayMap<String, CourseLibEntity>): String {
        val sb = StringBuilder()
        // Output order follows the ArrayMap's own key order, not the order in which entries were
        // checked.
        for ((i, key) in checkMap.keys.withIndex()) {
            if (i != 0) {
                sb.append(",")
            }
            val item = checkMap[key]
            // A null value appends the text null, because StringBuilder writes null for a null
            // argument.
            sb.append(item?.courseNo)
        }
        return sb.toString()
    }

    fun appendCheckLectureEntityMap(checkMap: ArrayMap<String, LectureEntity>): String {
        val sb = StringBuilder()
        for ((i, key) in checkMap.keys.withIndex()) {
            if (i != 0) {
                sb.append(",")
            }
            val item = checkMap[key]
            sb.append(item?.no)
        }
        return sb.toString()
    }

    fun appendRefreshLectureList(entityLIst: List<LectureEntity>?): String {
        val sb = StringBuilder()
        if (entityLIst != null) {
            for ((i, item) in entityLIst.withIndex()) {
                if (i != 0) {
                    sb.append(",")
                }
                sb.append(item.no)
            }
        }
        return sb.toString()
    }

    /**
     * Elements of other types still get a comma but no text, so a TeacherBean, the number 5 and
     * "a" give "<teacherId>,,a".
     */
    fun appendIdList(dataList: List<Any?>): String {
        val sb = StringBuilder()
        for ((i, item) in dataList.withIndex()) {
            if (i != 0) {
                sb.append(",")
            }
            if (item is TeacherBean) {
                sb.append(item.teacherId)
            } else if (item is SchoolBean) {
                sb.append(item.id)
            } else if (item is String) {
                sb.append(item)
            }
        }
        return sb.toString()
    }

    fun appendLectureIdsList(entityLIst: List<CourseItem>?): String {
        val sb = StringBuilder()
        if (entityLIst != null) {
            for ((i, item) in entityLIst.withIndex()) {
                if (i != 0) {
                    sb.append(",")
                }
                sb.append(item.courseNo)
            }
        }
        return sb.toString()
    }

    fun appendTagsIdList(checkTagsMap: ArrayMap<String, MultiItemEntity>?): String {
        val sb = StringBuilder()
        if (checkTagsMap != null) {
            // The comma depends on sb already holding text rather than on the index, so skipped
            // empty tags leave no doubled commas: tags "a", "", "b" give "a,b".
            for (key in checkTagsMap.keys) {
                // Every value must be a CancelShareActivity.CancelShareBean; a null or other value
                // makes this cast throw.
                val item = checkTagsMap[key] as CancelShareActivity.CancelShareBean
                if (!TextUtil.isEmpty(item.tag)) {
                    if (sb.isNotEmpty()) {
                        sb.append(",")
                    }
                    sb.append(item.tag)
                }
            }
        }
        return sb.toString()
    }

    fun appendTagList(tagList: List<String?>?): String {
        val sb = StringBuilder()
        if (tagList != null) {
            for ((i, item) in tagList.withIndex()) {
                if (i != 0) {
                    sb.append(",")
                }
                // Null list entries are written as the text null.
                sb.append(item)
            }
        }
        return sb.toString()
    }
}
