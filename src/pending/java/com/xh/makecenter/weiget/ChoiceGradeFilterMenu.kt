/*
 * A single-level grade picker popup. initView builds one RecyclerView listing a CourseLibGrade(-1,
 * "全部") placeholder followed by the entries of gradeList. A tap stores the grade, redraws the
 * highlight, passes it to mOnFilterSelect and dismisses the menu. gradeList is read only inside
 * initView, so it must hold its grades by then; the list is copied there, so entries added to
 * gradeList later are not shown.
 */
package com.xh.makecenter.weiget

import android.view.View
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.xh.smartclassstu.courselib.entity.CourseLibGrade
import com.xh.smartclasstch.R

class ChoiceGradeFilterMenu(val activity: FragmentActivity, view: View) :
    BaseComplexFilterMenu(activity, view) {

    /**
     * Reset to a new placeholder each time initView runs; ChoiceItemAdapter compares rows against
     * it with ==.
     */
    private var mSelectGrade: CourseLibGrade? = null

    var gradeList: ArrayList<CourseLibGrade>? = null

    /**
     * Receives the tapped grade, or never fires if the menu is dismissed without a tap.
     */
    var mOnFilterSelect: ((CourseLibGrade) -> Unit)? = null

    override fun initView(mRootView: View?) {
        mSelectGrade = CourseLibGrade(-1L, "全部")
        val recyclerView: RecyclerView = mRootView?.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(
                RecyclerViewDivider.Builder(activity)
                    .setOrientation(1)
                    .setStyle(3)
                    .setColorRes(R.color.color_0F000000)
                    .setSize(1f)
                    .setMarginLeft(12f)
                    .build()
            )
        }
        // Example: with 5 grades in gradeList the menu shows 6 rows with the placeholder at
        // position 0; a null gradeList leaves only the placeholder.
        val list: ArrayList<Any> = ArrayList()
        list.add(mSelectGrade!!)
        gradeList?.let {
            list.addAll(it)
        }
        ChoiceItemAdapter(list).apply {
            setOnItemClickListener { _, _, position ->
                val item = getItem(position) as CourseLibGrade
                this@ChoiceGradeFilterMenu.mSelectGrade = item
                // Redraws every row so the highlight moves from the previous grade to the tapped
                // one.
                notifyDataSetChanged()
                mOnFilterSelect?.invoke(this@ChoiceGradeFilterMenu.mSelectGrade!!)
                dismiss()
            }
            bindToRecyclerView(recyclerView)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_choice_grade_filter
    }

    /**
     * Defaults to dp_180 by dp_354, narrower than the two-tab menu because there is only one list,
     * and returns the inherited initLayout result.
     */
    fun initWidthAndHeight(
        @DimenRes menuWidthRes: Int = R.dimen.dp_180,
        @DimenRes menuHeightRes: Int = R.dimen.dp_354,
    ): BaseComplexFilterMenu {
        return initLayout(menuWidthRes, menuHeightRes)
    }


    inner class ChoiceItemAdapter(data: List<Any>) :
        BaseQuickAdapter<Any, BaseViewHolder>(R.layout.layout_item_choice_filter, data) {
        override fun convert(helper: BaseViewHolder?, item: Any?) {
            if (item == null) return
            helper?.getView<AppCompatTextView>(R.id.tv_item_choice_filter)?.apply {
                when (item) {
                    is CourseLibGrade -> {
                        text = item.gradeName
                        // A row is highlighted when it equals the current selection, which at
                        // first is the placeholder.
                        this.isSelected = (mSelectGrade == item)
                    }
                }
            }
        }

    }

}
