/*
 * Binds the make-center home list, drawing each CourseLibEntity as a course row or a lecture row
 * according to its item type, and keeps separate selections for courses and lectures. convert
 * fills the shared text fields, the share label and the edited and deleted tags, then
 * setCheckState shows a checkbox only in edit mode for items the current user created. Selections
 * live in two maps keyed by courseNo, and getCheckMap routes every call by item type, so a course
 * and a lecture with the same number never collide.
 */
package com.xh.makecenter.adapter

import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.makecenter.bean.CourseItem
import com.xh.makecenter.helper.AppendStringUtil
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.CourseLibEntity

/**
 * description 制作中心首页adapter
 */
class MakeCenterHomeAdapter(data: MutableList<CourseLibEntity>?) : BaseMultiItemQuickAdapter<CourseLibEntity, BaseViewHolder>(data) {

    /**
     * 编辑模式
     */
    var isEditMode = false

    /**
     * 被选中的课程的Map
     */
    var checkCourseMap: ArrayMap<String, CourseLibEntity> = ArrayMap()

    /**
     * 被选中的课时的Map
     */
    var checkLectureMap: ArrayMap<String, CourseLibEntity> = ArrayMap()

    /**
     * Each item's itemType picks one of these layouts, so both must contain every view id convert
     * sets for all rows; only tv_lecture_id is lecture-only.
     */
    init {
        //增加多Item布局的类型、支持布局
        addItemType(TYPE_COURSE, R.layout.layout_item_make_center_home_course)
        addItemType(TYPE_LECTURE, R.layout.layout_item_make_center_home_lecture)
    }

    companion object {
        const val TYPE_COURSE = 1
        const val TYPE_LECTURE = 2
    }

    override fun convert(helper: BaseViewHolder?, item: CourseLibEntity?) {
        if (item == null) return
        helper?.apply {
            if (helper.itemViewType == TYPE_COURSE) {
                // Course rows show only the bare lecture count, while lecture rows show the file
                // count plus an ID line.
                setText(R.id.tv_file_num, item.lectureCount.toString())
            } else {
                setText(R.id.tv_file_num, "${item.taskCount}个文件")
                setText(R.id.tv_lecture_id, "ID ${item.courseNo}")
            }
            setText(R.id.tv_lesson_name, item.name)
            //分享状态
            //获取分享状态的TextView
            val tvAttachCount = getView<TextView>(R.id.tv_lesson_share_state)
            //这里根据情况设置对应的分享状态值，false表示未分享状态，true表示已分享状态
            setText(R.id.tv_lesson_share_state, if (TextUtils.isEmpty(item.tags)) "未分享" else "已分享")
            // A non-empty tags string counts as shared, both for the label text and for the
            // selected state that styles it.
            tvAttachCount.isSelected = !TextUtils.isEmpty(item.tags)
            //是否编辑过 2:修改,3属于删除,1新增
            setGone(R.id.tv_is_edited, !isEditMode && (item.refreshType == 2))
            // The edited tag is hidden in edit mode, but the deleted tag for refreshType 3 shows
            // in both modes.
            setGone(R.id.tv_delete_tag, item.refreshType == 3)

            //设置选择框的状态
            val ivCheck = getView<View>(R.id.item_iv_check) as ImageView
            setCheckState(ivCheck, item)
        }
    }

    /**
     * A box is selected only in edit mode when the item's courseNo is in the map for its type, so
     * leaving edit mode shows every box unchecked without clearing the maps.
     */
    private fun setCheckState(view: ImageView, item: CourseLibEntity) {
        //设置编辑模式下创建者才能进行编辑操作,普通模式下都可以查看
        view.visibility = if (isEditMode && (item.creatorId == ClassRoomConfig.getInstance().userId)) View.VISIBLE else View.GONE
        val isChecked = if (isEditMode) getCheckMap(item.itemType).containsKey(item.courseNo) else false
        view.isSelected = isChecked
    }

    /**
     * Explicit set or clear in the map for the item's type; a repeated courseNo overwrites the
     * earlier entry.
     */
    fun putOrRemoveCheckMap(item: CourseLibEntity, isCheck: Boolean) {
        val entityKey = item.courseNo
        val checkMap = getCheckMap(item.itemType)
        if (isCheck) {
            checkMap[entityKey] = item
        } else {
            checkMap.remove(entityKey)
        }
    }

    /**
     * Toggle form suited to row clicks; a null item is ignored.
     */
    fun putOrRemoveCheckMap(item: CourseLibEntity?) {
        if (item == null) {
            return
        }
        val entityKey = item.courseNo
        val checkMap = getCheckMap(item.itemType)
        if (checkMap.containsKey(entityKey)) {
            checkMap.remove(entityKey)
        } else {
            checkMap[entityKey] = item
        }
    }

    private fun getCheckMap(itemType: Int): ArrayMap<String, CourseLibEntity> {
        // Any type other than TYPE_COURSE, including unknown values, falls through to the lecture
        // map.
        return if (itemType == TYPE_COURSE) checkCourseMap else checkLectureMap
    }

    fun getCheckMapString(itemType: Int): String {
        return AppendStringUtil.appendCheckMap(getCheckMap(itemType))
    }

    /**
     * Builds one CourseItem per selected entry in map iteration order, copying courseNo, grade and
     * subject; an empty selection yields an empty list.
     */
    fun getCheckMapCourseItem(itemType: Int): ArrayList<CourseItem> {
        val resultList = ArrayList<CourseItem>()
        getCheckMap(itemType).forEach {
            val courseLibEntity = it.value
            val courseItem = CourseItem(courseLibEntity.courseNo, 0, courseLibEntity.grade,
                subject = courseLibEntity.subject)
            resultList.add(courseItem)
        }
        return resultList
    }

    /**
     * Empties both selections while keeping the same map instances, so callers holding references
     * see them emptied.
     */
    fun clearCheckMap() {
        checkCourseMap.clear()
        checkLectureMap.clear()
    }

    /**
     * 计算自己创建的课程加课时个数
     */
    fun getMyCreateCourseAndLectureCount(): Int {
        // Counts every item in the list, courses and lectures alike, whose creatorId equals the
        // current user's id, ignoring the selection maps.
        return data.filter {
            it.creatorId == ClassRoomConfig.getInstance().userId
        }.toList().size
    }

}
