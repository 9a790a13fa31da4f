/*
 * Binds lecture rows in a course detail list and tracks which lectures the user has checked for
 * batch actions. convert fills each row from a LectureEntity, using the current user's id from
 * ClassRoomConfig to pick the creator label and decide whether a checkbox appears, and reads
 * checkLectureMap to paint each check state. Callers flip isEditMode, update the map through the
 * putOrRemoveCheckMap overloads, then read it back as a map or as a string built by
 * AppendStringUtil. Rows only reflect map changes once they are rebound.
 */
package com.xh.makecenter.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.util.Utils
import com.xh.makecenter.helper.AppendStringUtil
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.LectureEntity

/**
 * description 课堂详情中课程详情列表的adapter
 */
class CourseDetailAdapter(data: MutableList<LectureEntity>?) : BaseQuickAdapter<LectureEntity, BaseViewHolder>(R.layout.layout_item_course_detail, data) {

    /**
     * 编辑模式
     */
    var isEditMode = false
    /**
     * 被选中的课程的Map
     */
    private var checkLectureMap: ArrayMap<String, LectureEntity> = ArrayMap()
    /**
     * 创建人的id
     */
    var mCourseCreatorId = 0

    override fun convert(helper: BaseViewHolder?, item: LectureEntity?) {
        if (item == null) {
            return
        }
        helper?.apply {
            setText(R.id.tv_lecture_name, item.name)
            setText(R.id.tv_lecture_id, "ID ${item.no}")
            //是否编辑过 2:修改,1新增
            setGone(R.id.tv_is_edited, item.refreshType == 2)
            setGone(R.id.tv_is_new_lecture, item.refreshType == 1)
            // Lectures created by the current user show 我的 instead of the creator's name.
            setText(R.id.tv_creator_name, if (item.creatorId == ClassRoomConfig.getInstance().userId) "我的" else item.creatorName)
            setText(R.id.tv_file_num, appendTaskCountString(item.taskCount.toString() + " 文件"))

            // The course creator may edit every lecture here, other users only lectures they
            // created; recycled lectures never get a checkbox.
            val canEdit = (mCourseCreatorId == ClassRoomConfig.getInstance().userId) ||
                    item.creatorId == ClassRoomConfig.getInstance().userId
            //recycle 0:不在回收站,1:在回收站
            setGone(R.id.item_iv_check, isEditMode && canEdit && item.recycle == 0)
            // Outside edit mode rows always appear unchecked even if the map still holds entries,
            // since nothing here clears it.
            val isChecked = if (isEditMode) checkLectureMap.containsKey(item.no) else false
            getView<View>(R.id.item_iv_check).isSelected = isChecked
            setGone(R.id.tv_delete_tag, item.recycle == 1)
        }
    }

    private fun appendTaskCountString(taskCountString: String): SpannableString {
        val ss = SpannableString(taskCountString)

        // The input always contains the space added by convert, so spaceIndex equals the digit
        // count: for taskCount 3 the text "3 文件" gets 20sp dark styling on [0,1) and 18sp grey
        // styling on [1,4), space included.
        val spaceIndex = ss.indexOf(" ")

        ss.setSpan(AbsoluteSizeSpan(20, true), 0, spaceIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) //设置字体大小，true表示单位是sp
        ss.setSpan(ForegroundColorSpan(Utils.getColor(R.color.color_333333)), 0, spaceIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) //设置字体颜色


        ss.setSpan(AbsoluteSizeSpan(18, true), spaceIndex, taskCountString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) //设置字体大小，true表示单位是sp
        ss.setSpan(ForegroundColorSpan(Utils.getColor(R.color.color_999999)), spaceIndex, taskCountString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE) //设置字体颜色

        return ss
    }


    /**
     * Sets the state explicitly, keyed by the lecture's no; lectures sharing a no occupy one entry
     * and the last one put wins.
     */
    fun putOrRemoveCheckMap(item: LectureEntity, isCheck: Boolean) {
        val entityKey = item.no
        if (isCheck) {
            checkLectureMap[entityKey] = item
        } else {
            checkLectureMap.remove(entityKey)
        }
    }

    /**
     * Toggles the lecture's presence in the map, as suits a row click; a null item is ignored.
     */
    fun putOrRemoveCheckMap(item: LectureEntity?) {
        if (item == null) {
            return
        }
        val entityKey = item.no
        if (checkLectureMap.containsKey(entityKey)) {
            checkLectureMap.remove(entityKey)
        } else {
            checkLectureMap[entityKey] = item
        }
    }

    fun getCheckMapString(): String {
        return AppendStringUtil.appendCheckLectureEntityMap(checkLectureMap)
    }

    /**
     * Returns the adapter's own map rather than a copy, so the caller's changes affect what
     * convert shows.
     */
    fun getCheckLectureMap(): ArrayMap<String, LectureEntity> {
        return checkLectureMap
    }

    /**
     * After this the adapter shares the caller's instance, and rows already bound keep their old
     * check state until rebound.
     */
    fun setCheckLectureMap(checkLectureMap: ArrayMap<String, LectureEntity>) {
        this.checkLectureMap = checkLectureMap
    }


}
