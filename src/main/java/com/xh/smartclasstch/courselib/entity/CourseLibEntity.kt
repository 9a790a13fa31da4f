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
     * Maps courseType 0 to item type 1 and every other value to 2, so the adapter picks one layout
     * for type 0 and a second for all the rest.
     */
    override fun getItemType(): Int = if (courseType == 0) 1 else 2

    /**
     * Identity is courseNo alone: two entries for the same course are equal even when counts, name
     * or hasCollect differ.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is CourseLibEntity) {
            courseNo == other.courseNo
        } else {
            false
        }
    }

    /**
     * prepareClassroomId is printed under its Kotlin name, while the JSON key it is read from is
     * classroomId.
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

    /**
     * Returns the hash of courseNo alone, so equal entries share a hash code. The fold below runs
     * over every field in declaration order with the multiplier 31, but its result is not returned.
     */
    override fun hashCode(): Int {
        var result = attachments.hashCode()
        result = 31 * result + collectCount
        result = 31 * result + courseNo.hashCode()
        result = 31 * result + courseType
        result = 31 * result + createdDate.hashCode()
        result = 31 * result + grade
        result = 31 * result + intro.hashCode()
        result = 31 * result + (lectureList?.hashCode() ?: 0)
        result = 31 * result + modifiedDate.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + needRefresh
        result = 31 * result + prepareClassroomId.hashCode()
        result = 31 * result + prepareFolderId.hashCode()
        result = 31 * result + recycle
        result = 31 * result + tags.hashCode()
        result = 31 * result + refreshType
        result = 31 * result + taskCount
        result = 31 * result + lectureCount
        result = 31 * result + (teacherList?.hashCode() ?: 0)
        result = 31 * result + useCount.hashCode()
        result = 31 * result + viewCount.hashCode()
        result = 31 * result + weight.hashCode()
        result = 31 * result + creatorId
        result = 31 * result + (creatorName?.hashCode() ?: 0)
        result = 31 * result + subject
        result = 31 * result + hasCollect
        result = 31 * result + (propertyItemList?.hashCode() ?: 0)
        return courseNo.hashCode()
    }
}
