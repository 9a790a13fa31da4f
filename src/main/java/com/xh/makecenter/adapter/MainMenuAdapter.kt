/*
 * Renders drawer navigation entries and turns a tap on an entry into navigation to the matching
 * screen. Each row shows a MainMenuNavigationBean's label and icon, and the click handler
 * dispatches on that label text itself, so labels in the preset lists must match the strings in
 * the when branches exactly. After any tap, closeDrawerObserver is told whether the home entry was
 * chosen. The companion holds two presets: one starts with 首页 and lacks 旁白库 and 制作中心, the other
 * omits 首页 and adds both.
 */
package com.xh.makecenter.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.common.base.BaseActivity
import com.xh.common.util.ContextMessage
import com.xh.makecenter.ui.MakeCenterHomeActivity
import com.xh.makercenter.MakerCenterManager
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.ui.CourseLibraryActivity
import com.xh.smartclasstch.curriculum.ui.CurriculumCentreActivity
import com.xh.smartclasstch.invalid.ui.ArchiveListActivity
import com.xh.smartclasstch.invalid.ui.RecycleListActivity
import com.xh.smartclasstch.objectmanager.ui.impl.ObjectManagementActivity
import com.xh.smartclasstch.personalcenter.ui.impl.PersonalSettingActivity
import com.xh.xhcore.common.util.XHActivityUtil
import frame.utils.TextUtil

class MainMenuAdapter(data: MutableList<MainMenuNavigationBean>?) : BaseQuickAdapter<MainMenuNavigationBean, BaseViewHolder>(R.layout.layout_item_menu_navigation_content, data) {
    companion object {
        /**
         * Single mutable instances held in the companion, so a change made through one reference
         * is seen by every user of the same list.
         */
        val makerMainMenuBeanList = mutableListOf(
            //首页
            MainMenuNavigationBean("首页", R.drawable.icon_home_page),
            //个人中心
            MainMenuNavigationBean("个人中心", R.mipmap.teacher_personcenter_icon),
            //对象管理
            MainMenuNavigationBean("对象管理", R.mipmap.teacher_choice_student_icon),
            //校本课程
            MainMenuNavigationBean("校本课程", R.drawable.course_center),
            //归档
            MainMenuNavigationBean("归档", R.mipmap.icon_archive),
            //回收站
            MainMenuNavigationBean("回收站", R.mipmap.recycle_bin),
            //学知路优选
            MainMenuNavigationBean("学知路优选", R.drawable.icon_course_lib)
        )
        /**
         * When given as the adapter's data, entries appear in list order, so reordering here
         * reorders the drawer.
         */
        val mainMenuNavigationBeanList = mutableListOf(
            //个人中心
            MainMenuNavigationBean("个人中心", R.mipmap.teacher_personcenter_icon),
            //对象管理
            MainMenuNavigationBean("对象管理", R.mipmap.teacher_choice_student_icon),
            //校本课程
            MainMenuNavigationBean("校本课程", R.drawable.course_center),
            //旁白库
            MainMenuNavigationBean("旁白库", R.mipmap.ic_narrator_lib),
            //归档
            MainMenuNavigationBean("归档", R.mipmap.icon_archive),
            //回收站
            MainMenuNavigationBean("回收站", R.mipmap.recycle_bin),
            //学知路优选
            MainMenuNavigationBean("学知路优选", R.drawable.icon_course_lib),
            //制作中心
            MainMenuNavigationBean("制作中心", R.drawable.icon_make_center)
        )
    }


    /**
     * 关闭抽屉的观察者（点击首页时传入true，点击其他标题名时传入false）
     */
    var closeDrawerObserver: ((isClose: Boolean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, itemData: MainMenuNavigationBean?) {
        if (itemData == null) return
        helper?.apply {
            val menuName =itemData.menuName
            setText(R.id.tv_item_menu, menuName)
            setImageResource(R.id.iv_item_menu, itemData.menuIconRes)
            //设置菜单项的点击监听
            setOnClickListener(
                R.id.cl_menu_container) {
                // Branches are matched by label string, so renaming a label in a preset without
                // changing it here silently disables that entry; 首页 and unknown labels start
                // nothing, and 学知路优选 uses the top activity as its context instead of mContext.
                when (menuName) {
                    //首页
                    "首页" -> {
                    }
                    //个人中心
                    "个人中心" -> XHActivityUtil.startActivity(mContext,PersonalSettingActivity::class.java)
                    //制作中心
                    "制作中心" -> XHActivityUtil.startActivity(mContext,MakeCenterHomeActivity::class.java)
                    //对象管理
                    "对象管理" -> BaseActivity.launcher(mContext, ObjectManagementActivity::class.java, null)
                    //校本课程
                    "校本课程" -> XHActivityUtil.startActivity(mContext,CurriculumCentreActivity::class.java)
                    //学知路优选
                    "学知路优选" -> BaseActivity.launcher(ContextMessage.getTopActivity() as Context, CourseLibraryActivity::class.java, null)
                    //归档
                    "归档" -> BaseActivity.launcher(mContext, ArchiveListActivity::class.java, null)
                    //回收站
                    "回收站" -> BaseActivity.launcher(mContext, RecycleListActivity::class.java, null)
                    //旁白库
                    "旁白库"-> MakerCenterManager.getInstance().launchNarratorLibrary(mContext)
                    else -> {
                    }
                }
                //通知观察者，是否点击的是首页
                closeDrawerObserver?.invoke(TextUtil.equals("首页",menuName))
            }
        }
    }
}
