/*
 * Shows a two-tab popup for picking a grade and a subject. Two buttons switch a ViewPager2 between
 * a grade page and a subject page, and the pager cannot be swiped. Each page fills a RecyclerView
 * with a "全部" placeholder followed by the current lists held by MakeFilterHelper. Tapping a row
 * stores it as the selected grade or subject, redraws the highlights, passes both selections to
 * mOnFilterSelect and dismisses the menu. The two selection fields are shared: ChoiceItemAdapter
 * reads them to highlight rows, and the click handler in PageItemAdapter writes them.
 */
package com.xh.makecenter.weiget

import android.view.View
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jaeger.recyclerviewdivider.RecyclerViewDivider
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.makecenter.helper.MakeFilterHelper
import com.xh.responsebean.FilterItem
import com.xh.smartclassstu.bean.StartBean
import com.xh.smartclasstch.R

/**
 * Function:选择年级和学科 二级级联菜单
 */
class ChoiceFilterMenu(val activity: FragmentActivity, view: View) :
    BaseComplexFilterMenu(activity, view) {

    /**
     * Tab buttons; each click flips isSelected on both so that only the button for the shown page
     * looks active.
     */
    private var mBtnChoiceGrade: AppCompatTextView? = null
    private var mBtnChoiceSubject: AppCompatTextView? = null
    private var mViewPager: ViewPager2? = null

    /**
     * Current choices, which start as the "全部" placeholders; ChoiceItemAdapter compares rows
     * against them with ==, which calls equals.
     */
    private var mSelectGrade: StartBean.Data.GradeDTO? = null
    private var mSelectSubject: FilterItem? = null

    /**
     * Set in initView and read when PageItemAdapter binds a page, so binding a page before
     * initView throws UninitializedPropertyAccessException.
     */
    private lateinit var mAllGrade: StartBean.Data.GradeDTO
    private lateinit var mAllSubject: FilterItem

    /**
     * Called after any row tap with both current choices, even when only one changed; a side never
     * picked is reported as its "全部" placeholder.
     */
    var mOnFilterSelect: ((StartBean.Data.GradeDTO, FilterItem) -> Unit)? = null

    override fun initView(mRootView: View) {
        val viewPager = mRootView?.findViewById<ViewPager2>(R.id.view_pager)
        val btnChoiceGrade = mRootView?.findViewById<AppCompatTextView>(R.id.btn_choice_type)
        val btnChoiceSubject = mRootView?.findViewById<AppCompatTextView>(R.id.btn_choice_subject)
        mBtnChoiceGrade = btnChoiceGrade
        mBtnChoiceSubject = btnChoiceSubject
        mViewPager = viewPager
        // Pages change only through the buttons, so the buttons' selected state stays in step with
        // the visible page.
        viewPager!!.isUserInputEnabled = false
        // Starts with the grade tab active to match page 0.
        btnChoiceGrade!!.isSelected = true
        // Page 0 is the grade page and page 1 the subject page, matching the order of
        // pageItemData; setCurrentItem with false jumps without animation.
        btnChoiceGrade!!.setOnClickListener {
            mBtnChoiceGrade!!.isSelected = true
            mBtnChoiceSubject!!.isSelected = false
            mViewPager?.setCurrentItem(0, false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnChoiceSubject!!.setOnClickListener {
            mBtnChoiceGrade!!.isSelected = false
            mBtnChoiceSubject!!.isSelected = true
            mViewPager?.setCurrentItem(1, false)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mSelectGrade = StartBean.Data.GradeDTO().apply {
            gradeName = "全部"
        }
        mSelectSubject = FilterItem("全部", 0, 0)
        // Kept so each page lists these same objects, which equal the initial selections and are
        // highlighted until another row is tapped.
        mAllGrade = mSelectGrade!!
        mAllSubject = mSelectSubject!!
        // One Boolean per page: true builds the grade list and false builds the subject list, so
        // the order must stay true then false to match the button indices.
        val pageItemData = arrayListOf<Boolean>().apply {
            add(true)
            add(false)
        }
        val adapter = PageItemAdapter(pageItemData)
        mViewPager!!.adapter = adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_choice_filter
    }

    /**
     * Defaults to dp_370 by dp_354 and returns the inherited initLayout result so callers can keep
     * chaining.
     */
    fun initWidthAndHeight(
        @DimenRes menuWidthRes: Int = R.dimen.dp_370,
        @DimenRes menuHeightRes: Int = R.dimen.dp_354,
    ): BaseComplexFilterMenu {
        return initLayout(menuWidthRes, menuHeightRes)
    }


    /**
     * Rows mix FilterItem and GradeDTO objects; the row's type decides which label and which
     * selection field are used.
     */
    inner class ChoiceItemAdapter(data: List<Any>) :
        BaseQuickAdapter<Any, BaseViewHolder>(R.layout.layout_item_choice_filter, data) {
        override fun convert(helper: BaseViewHolder?, item: Any?) {
            if (item == null) return
            helper?.getView<AppCompatTextView>(R.id.tv_item_choice_filter)?.apply {
                when (item) {
                    is FilterItem -> {
                        text = item.content
                        // The highlight depends only on the shared field, so after a tap
                        // notifyDataSetChanged is needed to move it.
                        this.isSelected = (mSelectSubject == item)
                    }
                    is StartBean.Data.GradeDTO -> {
                        text = item.gradeName
                        this.isSelected = (mSelectGrade == item)
                    }
                }
            }
        }

    }

    inner class PageItemAdapter(data: MutableList<Boolean>) :
        BaseQuickAdapter<Boolean, BaseViewHolder>(R.layout.layout_item_recycler_view, data) {
        override fun convert(helper: BaseViewHolder?, item: Boolean?) {
            // A null page item gets no list, layout manager or divider.
            item ?: return
            val recyclerView = helper?.getView<RecyclerView>(R.id.recycler_view)!!
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.addItemDecoration(
                RecyclerViewDivider.Builder(mContext)
                    .setOrientation(1)
                    .setStyle(3)
                    .setColorRes(R.color.color_0F000000)
                    .setSize(1f)
                    .setMarginLeft(12f)
                    .build()
            )
            // Captured so the row click handler dismisses the outer menu and not something on the
            // adapter.
            val menu = this@ChoiceFilterMenu
            val list: ArrayList<Any> = ArrayList()
            // Example: if currGradeList holds 3 grades, the grade page shows 4 rows with the
            // placeholder at position 0; a null list leaves only the placeholder.
            if (item == true) {
                //年级
                list.add(mAllGrade)
                MakeFilterHelper.currGradeList?.let {
                    list.addAll(it)
                }
            } else {
                //学科
                list.add(mAllSubject)
                MakeFilterHelper.currSubjectList?.let {
                    list.addAll(it)
                }
            }
            val choiceFilterAdapter = ChoiceItemAdapter(list)
            // Only the field matching the tapped row's type changes, so picking a subject after a
            // grade reports both.
            choiceFilterAdapter.setOnItemClickListener { _, _, position ->
                when (val item = choiceFilterAdapter.getItem(position)) {
                    is FilterItem -> {
                        mSelectSubject = item
                    }
                    is StartBean.Data.GradeDTO -> {
                        mSelectGrade = item
                    }
                }
                choiceFilterAdapter.notifyDataSetChanged()
                // Both !! hold because initView set the fields and the handler assigns them only
                // non-null rows.
                mOnFilterSelect?.invoke(mSelectGrade!!, mSelectSubject!!)
                menu.dismiss()
            }
            choiceFilterAdapter.bindToRecyclerView(recyclerView)
        }

    }
}
