/*
 * Runs a two-page collection screen: a tab bar and a swipeable pager over two
 * CourseLibraryFragment instances, plus top and bottom bars that slide in for an edit mode.
 * Fragments report selection and count changes through callback properties assigned in initView,
 * and the activity turns these into tab titles, the top bar's check state and the bottom buttons'
 * enabled state. Select-all, cancel, cancel-collection and batch-use actions all go to the
 * fragment at the pager's current index, so the order of mFragments must match titles and the 3/4
 * codes sent to search. Leaving edit mode always goes through cancelClick, which a
 * "course_used_add_stu_success" message also triggers.
 */
package com.xh.smartclasstch.courselib.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.xh.business_module.adapter.CommonPagerAdapter
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.widget.ExtViewPager
import com.xh.makecenter.bean.CancelCollectCourseReqBean
import com.xh.makecenter.manager.ShareCourseReqManager
import com.xh.makecenter.ui.SearchInCourseLibraryActivity
import com.xh.makecenter.weiget.BottomCollectLayout
import com.xh.makecenter.weiget.ChoiceFilterMenu
import com.xh.makecenter.weiget.TopMenuLayout
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courseuseddetail.ui.impl.CourseUsedAddStuActivity

/**
 * 收藏中心
 */
class CollectActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
    private var mTopLayout: TopMenuLayout? = null

    /**
     * 返回按钮
     */
    private var mBtnBack: AppCompatImageView? = null

    /**
     * 搜索按钮
     */
    private var mBtnSearch: AppCompatImageView? = null
    private var mTabLayout: TabLayout? = null
    private var tvGradeSelect: AppCompatTextView? = null
    private var mViewPager: ExtViewPager? = null

    private var mChoiceFilterMenu: ChoiceFilterMenu? = null

    /**
     * Index 0 is built with 3 and index 1 with 4; the search button uses the same pairing (page 0
     * gives 3, any other page gives 4), and the page index itself is sent in
     * CancelCollectCourseReqBean.
     */
    private var mFragments: MutableList<CourseLibraryFragment> =
        mutableListOf(
            CourseLibraryFragment(3),
            CourseLibraryFragment(4)
        )

    /**
     * Paired with mFragments by index; mOnItemNumChange later replaces these texts with versions
     * that carry counts.
     */
    private val titles: List<String> = listOf("收藏的课程", "收藏的讲次")

    private var mBottomLayout: BottomCollectLayout? = null

    override fun getLayoutResId(): Int = R.layout.activity_layout_collect

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)
        // The lookup on the line above must come first, because this call dereferences mBtnBack
        // with !!.
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mBtnBack = findViewById(R.id.btn_back)
        tvGradeSelect = findViewById(R.id.tvGradeSelect)
        mTabLayout = findViewById(R.id.tab_layout)
        mBtnSearch = findViewById(R.id.ivSearch)
        mViewPager = findViewById(R.id.view_pager)
        mBottomLayout = findViewById(R.id.bottom_layout)
        mTopLayout = findViewById(R.id.top_layout)

        /**
         * 返回按钮
         */
        mBtnBack!!.setOnClickListener { finish() }
        /**
         * 搜索按钮
         */
        mBtnSearch!!.setOnClickListener {
            //判断搜索哪个类型
            SearchInCourseLibraryActivity.startSearchActivity(this,if (mViewPager?.currentItem == 0) 3 else 4)
        }
        mTopLayout?.setCollectStyle()
        val adapter = CommonPagerAdapter(supportFragmentManager, mFragments, titles)
        mViewPager!!.adapter = adapter
        // setupWithViewPager builds its tabs from the adapter's titles, so the adapter has to be
        // set before this call.
        mTabLayout!!.setupWithViewPager(mViewPager)

        mTabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Passing false switches the page without a smooth scroll.
                mViewPager?.setCurrentItem(tab.position, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
        mViewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(pager: Int) {
                // Together with the tab listener above, this keeps the selected tab and the
                // current page in step in both directions.
                mTabLayout?.selectTab(mTabLayout?.getTabAt(pager))
            }
        })

        //课件库Fragment编辑模式底部栏代码
        mFragments.forEach {
            // When isShowLayout is true the edit bars open, and batch use is shown only for the
            // lecture page. The top check is on when every item is checked (5 of 5), and the
            // bottom buttons are enabled once at least one item is checked.
            it.mOnItemClick = { isLessonFragment, isShowLayout, allCheckNum, checkedNum ->
                if (isShowLayout) {
                    updateLayout(true,isLessonFragment)
                }
                mTopLayout?.setChecked(allCheckNum == checkedNum)
                setBottomLayoutButtonEnable(checkedNum > 0)
            }

            // true updates tab 1 and false updates tab 0. A count of 0 shows the bare title, while
            // 7 gives "收藏的讲次(7)". A null count leaves both titles unchanged, but the top check
            // still follows the third argument.
            it.mOnItemNumChange = { boolean, num, boolean2 ->
                num?.let {
                    if (boolean){
                        mTabLayout?.getTabAt(1)?.text = if (num==0L) "收藏的讲次" else "收藏的讲次($num)"
                    }else{
                        mTabLayout?.getTabAt(0)?.text = if (num==0L) "收藏的课程" else "收藏的课程($num)"
                    }

                }
                mTopLayout?.setChecked(boolean2)
            }
            // Swiping is turned off while editing, so a selection stays on a single page.
            it.mOnEditModeChange = { isEditMode ->
                //编辑模式关闭或者展示编辑模式的时候进行viewPaer的滑动判断
                mViewPager?.setSlide(!isEditMode)
            }
        }

        tvGradeSelect!!.setOnClickListener {
            showClassFilterPop(it)
        }
        mTopLayout!!.onCancelClick = {
            cancelClick()
        }
        // Select-all only reaches the fragment on the current page.
        mTopLayout!!.onCheckChange = {
            mFragments[mViewPager!!.currentItem].onCheckChange(it)
        }
        //点击取消收藏
        mBottomLayout!!.onCancelCollectClick = {
            val checkCourseNo = mFragments[mViewPager!!.currentItem].getCheckCourseNo()
            ShareCourseReqManager.cancelCollectCourseLecture(
                CancelCollectCourseReqBean(checkCourseNo, mViewPager!!.currentItem),
                { cancelClick(true) },
                { ToastUtils.showShort(it) })
        }
        mBottomLayout!!.onBatchUseClick = onBatchUseClick@{
            // More than 100 selected lectures stops here with a toast; exactly 100 is allowed.
            val arr = mFragments[mViewPager!!.currentItem].getCheckCourseList()
            if (arr.size > 100) {
                ToastUtils.showShort("最多选择100讲同时创建")
                return@onBatchUseClick
            }

            val it = Intent(this, CourseUsedAddStuActivity::class.java)
            // The value 5 and the selected list travel as extras to CourseUsedAddStuActivity.
            it.putExtra("type_from_add_stu", 5)
            it.putExtra("batch_use_info", arr)
            startActivity(it)
        }

    }

    /**
     * Opening switches the current fragment first. Inside the callback passed to the bottom bar's
     * animation, it sets the pager's bottom margin to the bar's height so the bar does not cover
     * the list, with 0 used if the bar is missing. Closing animates both bars out and resets the
     * margin to 0 at once.
     */
    private fun updateLayout(isOpen: Boolean,isLecturePage:Boolean = false) {
        if (isOpen) {
            mFragments[mViewPager!!.currentItem].updateLayout(true)
            mBottomLayout?.setBatchUseVisibility(isLecturePage)
            mBottomLayout?.startAnimEvent(true) {
                mViewPager?.run {
                    val params = layoutParams as ViewGroup.MarginLayoutParams
                    params.bottomMargin = mBottomLayout?.height ?: 0
                    layoutParams = params
                }
            }

            mTopLayout?.startAnimEvent(true)
        } else {
            mFragments[mViewPager!!.currentItem].updateLayout(false)
            mTopLayout?.startAnimEvent(false)
            mBottomLayout?.startAnimEvent(false)

            mViewPager?.run {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = 0
                layoutParams = params
            }
        }
    }

    private fun setBottomLayoutButtonEnable(isEnable: Boolean) {
        // Both bottom buttons share a single enabled flag.
        mBottomLayout?.setButtonEnable(isEnable, isEnable)
    }

    private fun showClassFilterPop(view: View) {
        // The menu and its listener are created only on the first tap; later taps reuse them and
        // only call show.
        if (mChoiceFilterMenu == null) {
            mChoiceFilterMenu = ChoiceFilterMenu(this, view)
            mChoiceFilterMenu!!.initWidthAndHeight()
            mChoiceFilterMenu!!.run {
                // A choice of "全部" keeps that code at -1 and adds no text. For example, grade "全部"
                // with a subject of code 2 leaves grades at -1, sets subjects to 2 and shows only
                // the subject name. If both are "全部", the label falls back to "全部". Each fragment
                // then receives the codes as Long values and refreshes.
                mOnFilterSelect = { selectGrade, selectSubject ->
                    val sb = StringBuilder()
                    var grades = -1
                    var subjects = -1
                    if (TextUtils.equals("全部", selectGrade.gradeName)) {

                    } else {
                        sb.append(selectGrade.gradeName)
                        grades = selectGrade.gradeCode
                    }
                    if (TextUtils.equals("全部", selectSubject.content)) {

                    } else {
                        sb.append(selectSubject.content)
                        subjects = selectSubject.code
                    }
                    if (TextUtils.isEmpty(sb)) {
                        sb.append("全部")
                    }
                    tvGradeSelect?.text = sb.toString()
                    mFragments.forEach {
                        it.mGrades = grades.toLong()
                        it.mSubjects = subjects.toLong()
                        it.onRefresh()
                    }
                }
            }
        }
        mChoiceFilterMenu!!.show(mPoint)
    }

    fun cancelClick(isRefresh: Boolean = false) {
        // isRefresh is true only after a cancel-collection request succeeds, so the fragment can
        // reload. The bars then close through updateLayout(false).
        mFragments[mViewPager!!.currentItem].onCancelClick(isRefresh)
        updateLayout(false)
    }

    override fun onMsgEvent(action: String?, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        when (action) {
            "course_used_add_stu_success" -> cancelClick()
        }
    }
}
