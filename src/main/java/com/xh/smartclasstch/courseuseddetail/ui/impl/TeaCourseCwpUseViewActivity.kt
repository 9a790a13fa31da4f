/*
 * Shows who has and has not viewed a task's courseware in two tabs, each backed by a fragment
 * built with the task id. The ViewPager and TabLayout are kept in step both ways: choosing a tab
 * moves the pager without animation, and swiping a page selects its tab. Other code calls setCount
 * to put a count into either tab title.
 */
package com.xh.smartclasstch.courseuseddetail.ui.impl

import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.xh.business_module.adapter.CommonPagerAdapter
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courseuseddetail.model.TeaCourseCwpUseViewModel
import frame.activity.FrameActivity
import frame.fragment.BaseFragment
import kotlinx.android.synthetic.main.activity_layout_tea_course_cwp_view.*

/**
 * 课件查看情况页面，分已看、未看两个标签
 */
class TeaCourseCwpUseViewActivity : FrameActivity() {

    private var taskId: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_layout_tea_course_cwp_view
    }

    private val viewModel: TeaCourseCwpUseViewModel by lazy {
        ViewModelProviders.of(this).get(TeaCourseCwpUseViewModel::class.java)
    }

    private val titles = listOf("已看", "未看")
    private var mFragments: MutableList<BaseFragment> = ArrayList()

    override fun initView() {
        // Taken from the "taskId" extra; if it is missing, the !! calls below throw.
        taskId = intent.getStringExtra("taskId")
        iv_back.setOnClickListener {
            finish()
        }
        // Order matters: index 0 is the viewed list and index 1 the unviewed list. This matches
        // titles and the tab indices used by setCount.
        mFragments.add(CourseCwpViewFragment(taskId!!))
        mFragments.add(CourseCwpUnViewFragment(taskId!!))
        val adapter = CommonPagerAdapter(supportFragmentManager, mFragments, titles)
        mViewPager.adapter = adapter
        mTabLayout.setupWithViewPager(mViewPager)
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (mViewPager != null) {
                    // Passing false jumps straight to the page with no scroll animation.
                    mViewPager.setCurrentItem(tab.position, false)//true 横向滚动切换
                }
            }

        })
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (mTabLayout != null) {
                    mTabLayout.selectTab(mTabLayout.getTabAt(position))
                }
            }
        })


    }

    // isViewed picks the tab: true updates tab 0 and false updates tab 1; e.g. setCount(5, false)
    // sets "未看(5)". If the tab layout or tab is null, the call does nothing.
    fun setCount(count: Int, isViewed: Boolean) {
        if (isViewed) {
            mTabLayout?.getTabAt(0)?.text = "已看($count)"
        } else {
            mTabLayout?.getTabAt(1)?.text = "未看($count)"

        }
    }
}
