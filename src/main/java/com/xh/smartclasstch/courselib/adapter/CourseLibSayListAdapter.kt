/*
 * Lists lectures by name and marks one as selected. notifySelectItem sets isSelect on every item
 * whose previewClassroomId equals the given id and clears it on the rest, then redraws so convert
 * applies each flag. A null id matches only items whose previewClassroomId is null.
 */
package com.xh.smartclasstch.courselib.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.LectureEntity

class CourseLibSayListAdapter(data: List<LectureEntity>) : BaseQuickAdapter<LectureEntity, BaseViewHolder>(
    R.layout.item_course_lib_folder_class, data) {

    override fun convert(helper: BaseViewHolder, item: LectureEntity) {

        helper.run {
            setText(R.id.tv_class_name,item.name)
            this.getView<View>(R.id.item_curriculum_folder_class).isSelected = item.isSelect
        }
    }

    fun notifySelectItem(selectClassroomId: String?) {
        data?.forEach {
            it.isSelect = selectClassroomId == it.previewClassroomId
        }
        notifyDataSetChanged()
    }
}
