/*
 * Shows a mixed list of courses and lectures, both held as CourseLibEntity, with a separate row
 * layout for each item type and selection tracking in edit mode. Each item's itemType picks its
 * layout and, through getCheckMap, which of two selection maps it uses. Both maps are keyed by
 * courseNo. convert fills the fields for the row's type, builds the title, then calls
 * setCheckState, which reads isEditMode and the matching map.
 */
package com.xh.smartclasstch.invalid.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.comm.utils.VerticalImageSpanUtils
import com.xh.makecenter.helper.AppendStringUtil
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.CourseLibEntity

class CourseRecycleAdapter(data: List<CourseLibEntity>?) :
    BaseMultiItemQuickAdapter<CourseLibEntity, BaseViewHolder>(data) {

    companion object {
        const val TYPE_COURSE = 1
        const val TYPE_LECTURE = 2

    }

    /**
     * The itemViewType check in convert relies on items reporting one of these two values.
     */
    init {
        addItemType(TYPE_COURSE, R.layout.layout_item_course_recycle)
        addItemType(TYPE_LECTURE, R.layout.layout_item_course_recycle_lecture)
    }

    var isEditMode = false
    var checkCourseMap = ArrayMap<String, CourseLibEntity>()
    var checkLectureMap = ArrayMap<String, CourseLibEntity>()

    override fun convert(helper: BaseViewHolder?, item: CourseLibEntity?) {

        if (null == item) return

        helper?.apply {

            // Course rows show the creator and the bare lecture count. Every other row hides the
            // share-state view and shows the task count and an ID.
            if (itemViewType == TYPE_COURSE) {
                setGone(R.id.tv_lesson_share_state, true)

                setText(
                    R.id.tv_lesson_share_state, if (TextUtils.isEmpty(item.creatorName)
                    ) "" else item.creatorName
                )
                setText(R.id.tv_file_num, item.lectureCount.toString())

            }else{

                setText(R.id.tv_file_num, "${item.taskCount}个文件")

                setGone(R.id.tv_lesson_share_state, false)
                // 非课程项显示 ID
                setText(R.id.tv_lecture_id, "ID ${item.courseNo}")

            }



            val tvCourseName = getView<TextView>(R.id.tv_lesson_name)
            val stringBuilder = SpannableStringBuilder()
            stringBuilder.append("1 ")
            stringBuilder.append(item.name)
            tvCourseName.text =
                VerticalImageSpanUtils.setUpClassSpannableImage(stringBuilder, R.mipmap.from_course)


            // 是否编辑
            setCheckState(getView(R.id.item_iv_check), item)
        }
    }

    private fun setCheckState(view: ImageView, item: CourseLibEntity) {
        view.visibility = if (isEditMode) View.VISIBLE else View.GONE
        // Uses the map for the item's own type. A lecture whose courseNo appears only in
        // checkCourseMap therefore still shows unselected.
        val isCheck = if (isEditMode) getCheckMap(item.itemType).containsKey(item.courseNo) else false
        view.isSelected = isCheck
    }


    fun putOrRemoveCheckMap(item: CourseLibEntity, isCheck:Boolean) {
        val courseNo = item.courseNo
        val checkMap = getCheckMap(item.itemType)
        if (isCheck) {
            checkMap[courseNo] = item
        }else{
            checkMap.remove(courseNo)
        }
    }

    /**
     * Skips a null item. Otherwise it removes courseNo from its type's map if present, or adds it
     * if absent.
     */
    fun putOrRemoveCheckMap(item: CourseLibEntity?) {
        val courseNo = item?.courseNo ?: return
        val checkMap = getCheckMap(item.itemType)
            if (checkMap.containsKey(courseNo)) {
                checkMap.remove(courseNo)
            }else{
                checkMap[courseNo] = item
            }

    }

    /**
     * Any type other than TYPE_COURSE, not only TYPE_LECTURE, falls to the lecture map.
     */
    private fun getCheckMap(itemType: Int): ArrayMap<String, CourseLibEntity> {
        return if (itemType == TYPE_COURSE) {
            checkCourseMap
        } else {
            checkLectureMap
        }
    }

    /**
     * The type passed in picks which single map is serialized.
     */
    fun getCheckMapString(itemType: Int): String {
        return AppendStringUtil.appendCheckMap(getCheckMap(itemType))
    }

    fun clearCheckMap() {
        checkCourseMap.clear()
        checkLectureMap.clear()
    }
}
