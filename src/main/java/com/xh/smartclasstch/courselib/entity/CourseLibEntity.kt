/*
 * Holds one course-library list item as a Serializable data class that a multi-type adapter can
 * show through getItemType. Gson maps the JSON key "classroomId" onto prepareClassroomId. equals
 * and hashCode are overridden to use courseNo alone, so two items with the same courseNo count as
 * the same course even when their counters, lists or flags differ. toString is written by hand and
 * prints every constructor property.
 */
package com.xh.smartclasstch.courselib.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.xh.makecenter.bean.PropertyItem
import java.io.Serializable

/**
 * 课程库列表Item实体类
 */
data class CourseLibEntity(
    var attachments: String = "",
    var collectCount: Int = 0,
    var courseNo: String = "",
    var courseType: Int = 0,
    var createdDate: String = "",
    var grade: Int = 0,
    var intro: String = "",
    var lectureList: ArrayList<LectureEntity>? = null,
    var modifiedDate: String = "",
    var name: String = "",
    var needRefresh: Int,
    @SerializedName(value = "classroomId")
    var prepareClassroomId: String = "",
    var prepareFolderId: String = "",
    var recycle: Int = 0,
    var tags: String = "",
    var refreshType: Int,
    var taskCount: Int = 0,
    var lectureCount: Int = 0,
    var teacherList: ArrayList<TeacherListEntity>? = null,
    var useCount: Long = 0L,
    var viewCount: Long = 0L,
    var weight: Long = 0L,
    var creatorId: Int,
    var creatorName: String?,
    var subject: Int,
    var hasCollect: Int,//是否收藏
    var propertyItemList: List<PropertyItem>?
) : Serializable, MultiItemEntity {

    /**
     * Any course with courseType 0 maps to view type 1, and every other value maps to 2; for
     * example, courseType 1 and courseType 2 both give 2.
     */
    override fun getItemType(): Int = if (courseType == 0) 1 else 2

    /**
     * Only courseNo is compared, so list lookups such as contains, indexOf and remove match any
     * entry with the same courseNo, even if its other fields are stale.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is CourseLibEntity) {
            courseNo == other.courseNo
        } else {
            false
        }
    }

    /**
     * Prints the Kotlin property name prepareClassroomId, not its JSON key classroomId.
     */
    override fun toString(): String {
        return "CourseLibEntity(" +
                "attachments=$attachments," +
                " collectCount=$collectCount," +
                " courseNo=$courseNo," +
                " courseType=$courseType, " +
                "createdDate=$createdDate," +
                " grade=$grade," +
                " intro=$intro," +
                " lectureList=$lectureList," +
                " modifiedDate=$modifiedDate," +
                " name=$name," +
                " needRefresh=$needRefresh," +
                " prepareClassroomId=$prepareClassroomId," +
                " prepareFolderId=$prepareFolderId," +
                " recycle=$recycle," +
                " tags=$tags," +
                " refreshType=$refreshType," +
                " taskCount=$taskCount," +
                " lectureCount=$lectureCount," +
                " teacherList=$teacherList," +
                " useCount=$useCount," +
                " viewCount=$viewCount," +
                " weight=$weight," +
                " creatorId=$creatorId," +
                " creatorName=$creatorName," +
                " subject=$subject," +
                " hasCollect=$hasCollect," +
                " propertyItemList=$propertyItemList" +
                ")"
    }

    /** Returns the hash of courseNo alone, so entries that equals finds equal share a hash code. */
    override fun hashCode(): Int {
        return courseNo.hashCode()
    }
}
