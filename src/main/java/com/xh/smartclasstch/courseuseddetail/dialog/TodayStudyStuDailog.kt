/*
 * Shows the students in mStudentAnswerInfos in a centred dialog of fixed size, grouped by their
 * letters value, with one row per group sorted by that letter. The caller must set
 * mStudentAnswerInfos before the view is built, because initView reads it once. getStudentList
 * groups and sorts the students, StudentListAdapter binds each group to a row with a label and a
 * TagsLayout of that group's students, and the title shows the total count.
 */
package com.xh.smartclasstch.courseuseddetail.dialog

import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.base.BaseDialogFragment
import com.xh.common.bean.StudentAnswerInfo
import com.xh.common.util.Utils
import com.xh.common.widget.TagsLayout
import com.xh.smartclasstch.R

import java.util.ArrayList
import java.util.Collections

/**
 * 今日在学学生,按首字母分组展示。
 */

class TodayStudyStuDailog : BaseDialogFragment() {

    /**
     * Read only in initView, so a change made after the view is built does not refresh the rows.
     * Null counts as no students: the list is empty and the title count is 0, and that count is
     * students, not groups.
     */
    var mStudentAnswerInfos: ArrayList<StudentAnswerInfo>? = null
    override fun getRootViewLayout(): Int {
        return R.layout.today_study_stu_dialog_layout
    }

    override fun initView() {
        val tvTitle = mRootView.findViewById<TextView>(R.id.tvTitle)
        val rvStu = mRootView.findViewById<RecyclerView>(R.id.rvStu)

        rvStu.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = DividerItemDecoration(
            context,
            DividerItemDecoration.VERTICAL
        )
        rvStu.addItemDecoration(dividerItemDecoration)
        val studentListAdapter = StudentListAdapter(getStudentList())
        rvStu.adapter = studentListAdapter

        tvTitle.text = "今日在学${mStudentAnswerInfos?.size ?: 0}人"
    }

    /**
     * Groups students in an ArrayMap keyed by their raw letters value, keeping input order within
     * each group, then sorts the groups with StudentListBean.compareTo. For input letters A, B, A
     * the result is [A: first, third], [B: second].
     */
    fun getStudentList(): List<StudentListBean> {
        val mMap = ArrayMap<String, StudentListBean>()
        mStudentAnswerInfos?.forEach {
            var key = it.letters
            if (!mMap.containsKey(key)) {
                val tempList = ArrayList<StudentAnswerInfo>()
                tempList.add(it)
                val studentListBean = StudentListBean()
                // The setter turns a null or empty letters value into "#", while the map key stays
                // the raw value.
                studentListBean.firstLetter = key
                studentListBean.studentAnswerInfoList = tempList
                mMap[key] = studentListBean
            } else {
                val studentListBean = mMap[key]
                studentListBean!!.studentAnswerInfoList?.add(it)
            }
        }
        val mList = ArrayList(mMap.values)
        // Sorts by plain string order of firstLetter, so "#" (code 35) comes before "A" (65), and
        // lowercase letters come after all uppercase ones.
        Collections.sort(mList)
        return mList
    }

    class StudentListBean : Comparable<StudentListBean> {
        var firstLetter: String? = null
            set(value) {
                if (TextUtils.isEmpty(value)) {
                    field = "#"
                } else {
                    field = value
                }
            }
        var studentAnswerInfoList: ArrayList<StudentAnswerInfo>? = null

        /**
         * Only firstLetter is compared. The null-list check never fires for groups from
         * getStudentList, which always sets a list, and firstLetter is non-null there because its
         * setter always stores a value.
         */
        override fun compareTo(another: StudentListBean): Int {
            return if (another.studentAnswerInfoList == null) {
                0
            } else firstLetter!!.compareTo(another.firstLetter!!)
        }

    }

    class StudentListAdapter : BaseQuickAdapter<StudentListBean, BaseViewHolder> {
        constructor(layoutId: Int, data: List<StudentListBean>) :
                super(layoutId, data)

        constructor(data: List<StudentListBean>) :
                this(R.layout.today_student_list_layout, data)

        override fun convert(helper: BaseViewHolder, item: StudentListBean) {
            helper.setText(R.id.student_name_tv, item.firstLetter)

            val studentTagLayout =
                helper.getView<TagsLayout>(R.id.student_same_letter_tag_layout)
            studentTagLayout.addChildView(item.studentAnswerInfoList)
            // 点击标签不做处理
            studentTagLayout.setOnTagClickListener { _, _, _ ->

            }
        }
    }

    override fun getDialogGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_600)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_560)
    }

    override fun getWindowAnimations(): Int {
        return R.style.image_folder_dialog_fragment
    }
}
