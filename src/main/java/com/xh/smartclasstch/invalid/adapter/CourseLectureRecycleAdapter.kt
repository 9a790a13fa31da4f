/*
 * Binds lecture entities to list rows with name, ID, creator and a styled file count, and tracks
 * which lectures are selected in edit mode. The selection lives in checkLectureMap, keyed by each
 * lecture's no. The putOrRemoveCheckMap overloads write it, and convert reads it together with
 * isEditMode. Because convert reads this state only when a row is bound, changes appear only after
 * rows are bound again.
 */
package com.xh.smartclasstch.invalid.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.util.Utils
import com.xh.makecenter.helper.AppendStringUtil
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.LectureEntity

class CourseLectureRecycleAdapter(data: List<LectureEntity>?) : BaseQuickAdapter<LectureEntity, BaseViewHolder>(
    R.layout.layout_item_course_recycle_pacekage_detail,
    data
) {

    /**
     * When false, convert shows every row unselected, whatever the map holds.
     */
    var isEditMode = false
    /**
     * Re-adding the same no replaces the existing entry instead of duplicating it.
     */
    var checkLectureMap = ArrayMap<String, LectureEntity>()

    override fun convert(helper: BaseViewHolder?, item: LectureEntity?) {

        if (null == item) return
        helper?.apply {

            getView<TextView>(R.id.tv_lecture_name).text = item.name

            setText(R.id.tv_lecture_id, "ID ${item.no}")

            setText(
                R.id.tv_creator_name,
                if (TextUtils.isEmpty(item.creatorName)) "" else item.creatorName
            )

            // The built text always contains a space, which appendTaskCountString needs in order
            // to split the number from the label.
            setText(
                R.id.tv_file_num,
                appendTaskCountString("${item.taskCount} 文件")
            )

            // 是否编辑
            setGone(R.id.item_iv_check, isEditMode)
            // Outside edit mode the row is forced unselected, so entries left in the map do not
            // show.
            val isCheck =  if (isEditMode) checkLectureMap.containsKey(item.no) else false
            getView<View>(R.id.item_iv_check).isSelected = isCheck
        }
    }

    /**
     * Splits the text at its first space. For "12 文件" the index is 2, so chars 0–2 get 20dp and
     * color_333333, and chars 2–6, including the space, get 18dp and color_999999.
     */
    private fun appendTaskCountString(taskCountString: String): SpannableString {
        val taskCountSpStr = SpannableString(taskCountString)
        val separateIndex = taskCountSpStr.indexOf(" ")
        taskCountSpStr.setSpan(
            AbsoluteSizeSpan(20, true), 0, separateIndex, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE
        )
        taskCountSpStr.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_333333)), 0,
            separateIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        taskCountSpStr.setSpan(
            AbsoluteSizeSpan(18, true), separateIndex, taskCountString.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        taskCountSpStr.setSpan(
            ForegroundColorSpan(Utils.getColor(R.color.color_999999)), separateIndex,
            taskCountString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        return taskCountSpStr
    }


    fun putOrRemoveCheckMap(item: LectureEntity, isCheck:Boolean) {
        val lectureNo = item.no
        if (isCheck) {
            checkLectureMap[lectureNo] = item
        }else{
            checkLectureMap.remove(lectureNo)
        }
    }

    /**
     * Toggles the selection. It returns without change when there is no item or no number, and
     * otherwise removes a present no or adds an absent one.
     */
    fun putOrRemoveCheckMap(item: LectureEntity?) {
        val lectureNo = item?.no ?: return
        if (checkLectureMap.containsKey(lectureNo)) {
            checkLectureMap.remove(lectureNo)
        }else{
            checkLectureMap[lectureNo] = item
        }
    }

    fun getCheckMapString(): String {
        return AppendStringUtil.appendCheckLectureEntityMap(checkLectureMap)
    }

    fun clearCheckMap() {
        checkLectureMap.clear()
    }
}
