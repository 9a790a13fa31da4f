/*
 * Serves the make-center home screen, which shows the user's folders and lectures in a four-column
 * grid with pull-to-refresh and paging, an empty-state panel with tutorial cards, a side drawer
 * menu and a "more" popup. swipeRefresh and onLoadMore issue view-model queries, and the LiveData
 * observers in initViewModel write the results into MakeCenterHomeAdapter, then update the empty
 * view, the top group and the bottom buttons. A long press on an item the user created enters edit
 * mode, where taps toggle the adapter's check maps, setBottomLayoutButtonEnable recomputes which
 * bulk actions are allowed, and updateLayout slides the top and bottom bars in or out. Copy
 * results and socket events end in clearCheckMapAndRequest, which leaves edit mode and reloads.
 * initView must fill the view fields before initViewListener runs, because that method
 * dereferences them with !!.
 */
package com.xh.makecenter.ui

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.menu.MenuBean
import com.xh.business_module.menu.XhExtendMenu
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.makecenter.adapter.MainMenuAdapter
import com.xh.makecenter.adapter.MakeCenterEmptyAdapter
import com.xh.makecenter.adapter.MakeCenterHomeAdapter
import com.xh.makecenter.bean.CopyCourseAndLecture
import com.xh.makecenter.bean.EditCourseBean
import com.xh.makecenter.bean.RecycleCourseLectureReqBean
import com.xh.makecenter.dialog.AttachmentPreviewDialog
import com.xh.makecenter.dialog.CreateEditLectureDialog
import com.xh.makecenter.dialog.MoveToCourseDialog
import com.xh.makecenter.helper.CreateTutorialHelper
import com.xh.makecenter.manager.MakeCenterReqManager
import com.xh.makecenter.viewmodel.InviteViewModel
import com.xh.makecenter.viewmodel.MakeCenterViewModel
import com.xh.makecenter.weiget.BottomMenuItemConfig
import com.xh.makecenter.weiget.BottomMenuLayout
import com.xh.makecenter.weiget.TopMenuLayout
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.smartclasstch.courselib.ui.CourseLibraryActivity
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity
import com.xh.smartclasstch.invalid.ui.RecycleListActivity
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * @Description 制作中心首页
 */

class MakeCenterHomeActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView,
    View.OnClickListener {
    /**
     * View references stay null until initView binds them with findViewById, which is why later
     * code reaches them through ?. or !!.
     */
    private var mDrawerLayout: DrawerLayout? = null
    private var mIvClassify: AppCompatImageView? = null
    private var mTvMakeCenter: AppCompatTextView? = null
    private var mTvMyShare: AppCompatImageView? = null
    private var mIvMore: AppCompatImageView? = null
    private var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTvCreateFolder: AppCompatTextView? = null
    private var mTvCreateLecture: AppCompatTextView? = null

    private var mBottomLayout: BottomMenuLayout? = null
    private var mTopLayout: TopMenuLayout? = null
    private var mRecyclerViewMenu: RecyclerView? = null
    private var mGroupTopLayout: Group? = null
    private var mMenuAdapter: MainMenuAdapter? = null
    /**
     * Holds the grid data together with the isEditMode flag and the course and lecture check maps,
     * which the selection, bulk-action and select-all logic here read and change.
     */
    private var mHomeAdapter: MakeCenterHomeAdapter? = null
    private var mBackMenu: AppCompatTextView? = null
    private var mEmptyView: View? = null

    private var mMakeCenterViewModel: MakeCenterViewModel? = null
    private var mInviteViewModel: InviteViewModel? = null

    /**
     * Badge counters written by the invite and error-number observers. They stay 0 until a result
     * arrives, and getMoreMenuItems reads them each time the popup is built, so the popup shows
     * the latest value received.
     */
    private var inviteCount = 0
    private var reportErrorsCount = 0

    /**
     * These strings serve both as display text and as the tags that doMoreAction matches, so index
     * 0 opens help, 1 invite, 2 report error and 3 the recycle bin. Reordering the list changes
     * which screen each entry opens.
     */
    private val moreTitle = listOf("帮助", "邀请", "报错", "回收站")

    override fun getLayoutResId(): Int {
        return R.layout.layout_activity_make_center_home
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun onClick(v: View?) {
        // A tap rejected by the quick-click guard is still reported to the analytics helper before
        // returning, just as every handled tap is reported at the end.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            // Both the drawer's back button and the classify icon simply close this screen.
            R.id.btn_back_menu,
            R.id.iv_classify -> {
                finish()
            }
            R.id.tv_create_folder, R.id.tv_create_folder_empty -> {
                //新建文件夹
                XHActivityUtil.startActivity(this, CreateEditCourseActivity::class.java)
            }
            R.id.tv_create_lecture, R.id.tv_create_lecture_empty -> {
                CreateEditLectureDialog().removeAndShowDialog("CreateEditLectureDialog")
            }
            R.id.tv_my_share -> {
                XHActivityUtil.startActivity(
                    this, CourseLibraryActivity::class.java, Intent().apply {
                        putExtra("CourseLibType", 0)
                    }
                )
            }
            R.id.ivMore -> {
                // v is non-null here, because v?.id matched a real id.
                showMoreMenu(v!!)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Builds the popup 220 dp wide, anchored to the clicked view, and shows it at point. point
     * holds the raw screen coordinates recorded for the press that produced this click, so the
     * menu opens where the finger went down.
     */
    private fun showMoreMenu(v: View) {
        val menu = XhExtendMenu(this, v)
        menu.items(
            com.uilib.mentitem.Display.dip2px(
                this,
                220.toFloat()
            ),
            getMoreMenuItems()
        )
        menu.setOnItemClickListener { _, _, bean -> doMoreAction(bean) }
        menu.show(point)
    }

    /**
     * Rewritten on every ACTION_DOWN before the event is dispatched, so by the time the click
     * handler runs it holds that press's position.
     */
    private var point = Point()

    /**
     * Records the press location first and then delegates. If dispatching throws, the exception is
     * printed and the event is reported as not consumed (false) rather than crashing the activity.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                //获取手指触摸点的坐标
                point.x = ev.rawX.toInt()
                point.y = ev.rawY.toInt()
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun doMoreAction(menuBean: MenuBean?) {
        // The checks run in a fixed order: no network, then the quick-click guard, then a null
        // bean. Only after all three pass is the tag compared.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return
        }
        if (menuBean == null) return
        // Matching uses tag and not menuName, because menuName can carry a count suffix. For
        // example, with 3 pending invites the label is "邀请(3)" while the tag stays "邀请". A tag
        // that matches none of the four titles does nothing.
        val tag = menuBean.tag
        if (tag == moreTitle[0]) {
            //帮助
            XHActivityUtil.startActivity(this, MakeHelpActivity::class.java)
        } else if (tag == moreTitle[1]) {
            //邀请
            XHActivityUtil.startActivity(this, InvitedCreateActivity::class.java)
        } else if (tag == moreTitle[2]) {
            //报错
            XHActivityUtil.startActivity(this, ReportErrorActivity::class.java)
        } else if (tag == moreTitle[3]) {
            //回收站
            XHActivityUtil.startActivity(this, RecycleListActivity::class.java, Intent().apply {
                putExtra("recycleType", 1)
            })
        }
    }

    /**
     * Creates four new entries on every call, in moreTitle order. Only the invite and report-error
     * entries show their counter, and only when it is non-zero: reportErrorsCount 2 gives "报错(2)",
     * and 0 leaves the plain title.
     */
    private fun getMoreMenuItems(): ArrayList<MenuBean> {
        val items = ArrayList<MenuBean>()

        val bean0 = MenuBean()
        bean0.tag = moreTitle[0]
        bean0.menuName = moreTitle[0]
        items.add(bean0)

        val bean1 = MenuBean()
        bean1.tag = moreTitle[1]
        bean1.menuName = if (inviteCount == 0) moreTitle[1] else {
            moreTitle[1] + "(" + inviteCount + ")"
        }
        items.add(bean1)

        val bean2 = MenuBean()
        bean2.tag = moreTitle[2]
        bean2.menuName = if (reportErrorsCount == 0) moreTitle[2] else {
            moreTitle[2] + "(" + reportErrorsCount + ")"
        }
        items.add(bean2)

        val bean3 = MenuBean()
        bean3.tag = moreTitle[3]
        bean3.menuName = moreTitle[3]
        items.add(bean3)

        return items
    }

    /**
     * Both view models use NewInstanceFactory and are scoped to this activity. swipeRefresh runs
     * last, so the first queries go out once mHomeAdapter and the observers are in place.
     */
    override fun initView() {
        mMakeCenterViewModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()).get(MakeCenterViewModel::class.java)
        mInviteViewModel = ViewModelProvider(this,
            ViewModelProvider.NewInstanceFactory()).get(InviteViewModel::class.java)
        mDrawerLayout = findViewById(R.id.drawer_layout)
        mTvMakeCenter = findViewById(R.id.tv_make_center)
        StatusBarUtil.setMarginWithStatusBarView(mTvMakeCenter!!)
        mIvClassify = findViewById(R.id.iv_classify)
        mTvMyShare = findViewById(R.id.tv_my_share)
        mIvMore = findViewById(R.id.ivMore)
        mTvCreateFolder = findViewById(R.id.tv_create_folder)
        mTvCreateLecture = findViewById(R.id.tv_create_lecture)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mBottomLayout = findViewById(R.id.bottom_layout)
        mTopLayout = findViewById(R.id.top_layout)
        mGroupTopLayout = findViewById(R.id.group_top_layout)
        mRecyclerViewMenu = findViewById(R.id.recycler_view_menu)
        mBackMenu = findViewById(R.id.btn_back_menu)

        initEmptyView()

        // The ids registered here are the same ids setBottomLayoutButtonEnable uses to enable or
        // disable each button.
        mBottomLayout!!.setButtonLayout(
            BottomMenuItemConfig(
                R.id.bottom_menu_item_move_to,
                R.drawable.ic_move_to,
                "移动至"
            ),
            BottomMenuItemConfig(
                R.id.bottom_menu_item_copy,
                R.drawable.ic_copy,
                "复制"
            ),
            BottomMenuItemConfig(
                R.id.bottom_menu_item_delete,
                R.drawable.ic_delete_1,
                "删除"
            )
        )
        initAdapter()
        initViewModel()
        swipeRefresh()
    }

    private fun initEmptyView() {
        mEmptyView = findViewById(R.id.empty_background)
        val nickName = ClassRoomConfig.getInstance().nickName
        val sb = "亲爱的 " + nickName + "，欢迎使用制作中心"
        val ssb = SpannableString(sb)
        val colorSpan = ForegroundColorSpan(Utils.getColor(R.color.color_32FFD7))
        // The colour span covers the first occurrence of nickName. For a nickname "Li", the text
        // is "亲爱的 Li，欢迎使用制作中心" and the span runs from index 4 to 6, because "亲爱的 " is four
        // characters long.
        ssb.setSpan(
            colorSpan,
            sb.indexOf(nickName, ignoreCase = false),
            sb.indexOf(nickName, ignoreCase = false) + nickName.length,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<AppCompatTextView>(R.id.tv_welcome_msg).text = ssb

        findViewById<AppCompatTextView>(R.id.tv_create_folder_empty)
            .setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_create_lecture_empty)
            .setOnClickListener(this)

        val recyclerView = findViewById<RecyclerView>(R.id.empty_recycler_view)
        // The empty-state grid has two columns and lists tutorial entries that
        // CreateTutorialHelper supplies later.
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        val adapter = MakeCenterEmptyAdapter(null)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            item?.run {
                // An entry without a url only shows a "content under construction" toast and
                // leaves the handler early.
                if (TextUtils.isEmpty(url)) {
                    ToastUtils.showShort("内容建设中～")
                    return@setOnItemClickListener
                }
                // Type 0 opens the url in the attachment preview dialog, type 1 opens it as a web
                // page titled with the entry's title, and any other type is ignored.
                when (item.type) {
                    0 -> {
                        //附件预览
                        val dialog = AttachmentPreviewDialog()
                        val bundle = Bundle()
                        bundle.putString("preview_file_online_url", item.url)
                        dialog.removeAndShowDialog("AttachmentPreviewDialog", bundle)
                    }
                    1 -> {
                        //网页
                        XHActivityUtil.startActivity(
                            this@MakeCenterHomeActivity,
                            MakeHelpDetailActivity::class.java,
                            Intent().apply {
                                putExtra("webUrl", item.url)
                                putExtra("helpTitle", item.title)
                            }
                        )
                    }
                }
            }
        }

        // The tutorial list is handed to the empty-state adapter from this callback, not at
        // construction time.
        CreateTutorialHelper.getCourseHelp {
            adapter.setNewData(it)
        }
    }

    private fun initViewModel() {
        mMakeCenterViewModel?.myCourseList?.observe(this) {
            HLog.d(TAG, "initViewModel: it=$it")
            // A null list goes straight to setNewData. A non-null list replaces the data when
            // mCurrPage is 0 (or the view model is gone) and is appended otherwise, so paging
            // depends on the view model keeping mCurrPage current.
            if (it == null) {
                mHomeAdapter?.setNewData(it)
            } else {
                if ((mMakeCenterViewModel?.mCurrPage ?: 0) == 0) {
                    mHomeAdapter?.setNewData(it)
                } else {
                    mHomeAdapter?.addData(it)
                }
            }
            mGroupTopLayout?.run {
                // The top group stays hidden while edit mode is on or when the grid has no items.
                visibility = if (mHomeAdapter?.isEditMode == true || mHomeAdapter?.data?.isEmpty() == true) View.GONE else View.VISIBLE
            }
            // Both the refresh and load-more indicators are finished, whichever one started the
            // query.
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()
            // The empty-state panel appears when the adapter data is null or empty.
            mEmptyView?.visibility =
                if (mHomeAdapter?.data.isNullOrEmpty()) View.VISIBLE else View.GONE
            // New data changes the count of type-0 items and the total of items the user created,
            // so the button states and the select-all check are recomputed.
            setBottomLayoutButtonEnable()
        }
        mMakeCenterViewModel?.copyCourseAndLectureResult?.observe(this) {
            // Every copy result, whatever its value, leaves edit mode, clears the selection and
            // reloads the first page.
            clearCheckMapAndRequest()
        }
        mInviteViewModel?.mQueryMyUnhandledInviteMessageResult?.observe(this) {
            inviteCount = it
        }
        mMakeCenterViewModel?.mQueryMyErrorNumResult?.observe(this) {
            reportErrorsCount = it
        }
    }

    /**
     * Shows the refresh spinner, requests the list again with true, and refreshes both badge
     * counters. It is called at startup, on pull-to-refresh, from clearCheckMapAndRequest and from
     * the invite socket event.
     */
    private fun swipeRefresh() {
        mRefreshLayout?.isRefreshing = true
        mMakeCenterViewModel?.queryMyCourseList(true)
        mInviteViewModel?.queryMyUnhandledInviteMessage()
        mMakeCenterViewModel?.queryMyErrorMessageNum()
    }

    override fun initViewListener() {
        mBackMenu!!.setOnClickListener(this)
        mIvClassify!!.setOnClickListener(this)
        mTvCreateFolder!!.setOnClickListener(this)
        mTvCreateLecture!!.setOnClickListener(this)
        mTvMyShare!!.setOnClickListener(this)
        mIvMore!!.setOnClickListener(this)

        // Cancel turns edit mode off, drops the selection and redraws every cell before the bars
        // collapse.
        mTopLayout!!.onCancelClick = {
            mHomeAdapter?.apply {
                isEditMode = false
                clearCheckMap()
                notifyDataSetChanged()
            }
            updateLayout(false)
        }
        // Select-all adds only items whose creatorId equals the current user's id, which keeps the
        // rule that only creators may select items. Unchecking calls clearCheckMap. The buttons
        // are then recomputed and every cell is redrawn.
        mTopLayout!!.onCheckChange = { sel ->
            mHomeAdapter?.run {
                if (sel) {
                    for (course in data) {
                        if (course.creatorId == ClassRoomConfig.getInstance().userId) {
                            putOrRemoveCheckMap(course, true)
                        }
                    }
                } else {
                    clearCheckMap()
                }
                setBottomLayoutButtonEnable()
                notifyDataSetChanged()
            }
        }
        // Sends the checked folders (key 1) and lectures (key 2) as strings from
        // getCheckMapString, or empty strings when there is no adapter. The outcome arrives
        // through the copyCourseAndLectureResult observer.
        mBottomLayout!!.onCopyClick = { sel ->
            mMakeCenterViewModel?.copyCourseAndLecture(
                CopyCourseAndLecture(
                    courseNoList = mHomeAdapter?.getCheckMapString(1)
                        ?: "",
                    lectureNoList = mHomeAdapter?.getCheckMapString(2)
                        ?: ""
                )
            )
        }
        mBottomLayout!!.onMoveToClick = {
            val dialog = MoveToCourseDialog()
            val bundle = Bundle()
            mHomeAdapter?.run {
                // Only the checked lectures (key 2) are passed, as a parcelable list under
                // "lectureNoList". This matches the move button, which is enabled only when no
                // folder is selected.
                bundle.putParcelableArrayList(
                    "lectureNoList",
                    getCheckMapCourseItem(2)
                )
            }
            dialog.removeAndShowDialog("MoveToCourseDialog", bundle)
        }
        // Builds a warning and a recycle request from the current selection and hands them to the
        // callback the bottom layout supplies as it. Nothing happens when no item is checked.
        mBottomLayout!!.onDeleteClick = {
            var isExitCourseWithLecture = false
            var checkCount = 0
            var shareCount = 0
            mHomeAdapter?.run {
                // Finds selected folders that still contain lectures, which decides the second
                // warning.
                val tempCheckMap = checkCourseMap.filterValues { item -> item.lectureCount > 0 }
                isExitCourseWithLecture = tempCheckMap.isNotEmpty()
                checkCount = checkCourseMap.size + checkLectureMap.size
                // shareCount counts selected folders and lectures with non-empty tags. The two
                // filters add their sizes to the same total.
                checkCourseMap.filterValues { !TextUtils.isEmpty(it.tags) }
                    .run { shareCount += size }
                checkLectureMap.filterValues { !TextUtils.isEmpty(it.tags) }
                    .run { shareCount += size }
            }
            var message = ""
            if (checkCount > 0) {
                // The sharing warning wins over the folder warning. For example, selecting one
                // tagged lecture together with a folder that holds 3 lectures gives "删除后，将同步取消分享",
                // and a plain selection gives an empty message.
                message = when {
                    shareCount > 0 -> "删除后，将同步取消分享"
                    isExitCourseWithLecture -> "文件夹内讲次将会与文件夹一同被删除"
                    else -> ""
                }
                it?.let {
                    // The callback receives false, the message (possibly empty) and a request
                    // listing the checked folder and lecture strings, with empty strings when
                    // there is no adapter.
                    it(false,
                        message,
                        RecycleCourseLectureReqBean(
                            courseNoList = mHomeAdapter?.getCheckMapString(1)
                                ?: "",
                            lectureNoList = mHomeAdapter?.getCheckMapString(2)
                                ?: ""
                        ))
                }
            }
        }
    }

    /**
     * itemType 1 opens the folder detail with only courseNo. itemType 2 opens the used-lecture
     * detail with all its extras nested in a Bundle under "bundle". Any other type opens nothing.
     */
    fun startDetailActivity(item: CourseLibEntity) {
        when (item.itemType) {
            1 -> {
                XHActivityUtil.startActivity(
                    this,
                    CourseDetailActivity::class.java,
                    Intent().apply {
                        putExtra("courseNo", item.courseNo)
                    }
                )
            }
            2 -> {
                startActivity(
                    Intent(
                        this,
                        TeaCourseUsedDetailActivity::class.java
                    ).putExtra("bundle", Bundle().apply {
                        putString("classroomId", item.prepareClassroomId)
                        putString("classroomName", item.name)
                        putString("courseNo", item.courseNo)
                        putParcelable(
                            "edit_course_bean",
                            EditCourseBean(
                                courseNo = item.courseNo,
                                isFrom = 2,
                                intro = item.intro,
                                name = item.name,
                                grade = item.grade,
                                subject = item.subject,
                                attachments = item.attachments,
                                tags = item.tags,
                            )
                        )
                        // type_course_from is 2 when the current user created the item and 3
                        // otherwise.
                        putInt(
                            "type_course_from",
                            if (item.creatorId == ClassRoomConfig.getInstance().userId) {
                                2
                            } else {
                                3
                            }
                        )
                    })
                )
            }
        }
    }

    private fun initAdapter() {
        mRefreshLayout!!.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {

            override fun onLoadMore() {
                // Asks for the next page only while fewer items are loaded than mTotalElements.
                // For example, with 40 items loaded of 40 in total, it just stops the load-more
                // indicator.
                if ((mHomeAdapter?.data?.size
                        ?: 0) < (mMakeCenterViewModel?.mTotalElements
                        ?: 0L)
                ) {
                    mMakeCenterViewModel?.queryMyCourseList(false)
                } else {
                    mRefreshLayout?.finishLoadMore()
                }
            }

            override fun onRefresh() {
                swipeRefresh()
            }
        })
        mRecyclerViewMenu!!.layoutManager = LinearLayoutManager(this)
        mMenuAdapter = MainMenuAdapter(MainMenuAdapter.makerMainMenuBeanList)
        mMenuAdapter!!.bindToRecyclerView(mRecyclerViewMenu)
        // The drawer callback closes this activity for true. For false it closes the left drawer
        // without animation.
        mMenuAdapter!!.closeDrawerObserver = { isCloseActivity ->
            if (isCloseActivity) {
                finish()
            } else {
                mDrawerLayout?.closeDrawer(Gravity.LEFT, false)
            }
        }
        // The grid has four columns, and its adapter starts without data until the first query
        // fills it.
        mRecyclerView!!.layoutManager = GridLayoutManager(this, 4)
        mHomeAdapter = MakeCenterHomeAdapter(null)
        mHomeAdapter!!.bindToRecyclerView(mRecyclerView)
        mHomeAdapter!!.setOnItemClickListener { _, _, position ->
            if (mHomeAdapter != null && !mHomeAdapter!!.isEditMode) {
                val item = mHomeAdapter?.getItem(position)
                item?.run {
                    MakeCenterReqManager.queryCourseLectureStatus(courseNo, courseType, 0, successInvoke = {
                        item.prepareClassroomId = it ?: ""
                        startDetailActivity(item)
                    }, failureInvoke = {
                        ToastUtils.showShort(it)
                    })
                }
            } else {
                // In edit mode, a tap toggles the item's selection, but only for items the current
                // user created. It redraws just that cell and then recomputes the buttons.
                mHomeAdapter?.getItem(position)?.run {
                    //只有创建者才能选中
                    if (creatorId == ClassRoomConfig.getInstance().userId) {
                        mHomeAdapter?.putOrRemoveCheckMap(mHomeAdapter?.getItem(position))
                        mHomeAdapter?.notifyItemChanged(position)
                        setBottomLayoutButtonEnable()
                    }
                }
            }
        }
        // A long press enters edit mode only on the user's own item and only when not already
        // editing. The pressed item becomes the first selection. The listener always returns true,
        // reporting the long press as consumed.
        mHomeAdapter!!.setOnItemLongClickListener { _, _, position ->
            mHomeAdapter?.getItem(position)?.run {
                //只有创建者才能处于编辑模式
                if (creatorId == ClassRoomConfig.getInstance().userId) {
                    if (mHomeAdapter != null && !mHomeAdapter!!.isEditMode) {
                        mHomeAdapter?.apply {
                            isEditMode = true
                            putOrRemoveCheckMap(mHomeAdapter?.getItem(position))
                            notifyDataSetChanged()
                        }
                        updateLayout(true)
                        setBottomLayoutButtonEnable()
                    }
                }
            }
            true
        }
        // Set once from the adapter's initial data. After that, the myCourseList observer keeps
        // the visibility current.
        mGroupTopLayout?.run {
            visibility = if (mHomeAdapter?.data?.isEmpty() == true) View.GONE else View.VISIBLE
        }
    }

    /**
     * Recomputes the three bulk-action buttons and the select-all box from the check maps and the
     * loaded data. It runs after every data load and every change to the selection.
     */
    private fun setBottomLayoutButtonEnable() {
        // 根据选中的课程、讲次数量启用底部按钮
        mHomeAdapter?.apply {
            val selectedCourseCount = checkCourseMap.size
            val selectedLectureCount = checkLectureMap.size
            val selectedSharedCount = checkLectureMap.filterValues { !TextUtils.isEmpty(it.tags) }.size

            // Counts loaded items whose courseType is 0, whether selected or not.
            val createdCourseCount =
                data.filter { 0 == it.courseType }.size

            // Move requires at least one type-0 item loaded, no folder selected, 1 to 50 lectures
            // selected and none of them shared. For example, 3 untagged lectures enable it, and
            // adding one folder disables it.
            mBottomLayout?.setBtnIsEnabled(
                R.id.bottom_menu_item_move_to,
                createdCourseCount > 0 && selectedCourseCount == 0 && selectedLectureCount in 1..50 && selectedSharedCount == 0
            )

            // Copy allows 1 to 10 selected items with at most one folder. For example, 1 folder
            // with 9 lectures is allowed, while 2 folders or 11 lectures are not.
            mBottomLayout?.setBtnIsEnabled(
                R.id.bottom_menu_item_copy,
                (selectedCourseCount + selectedLectureCount) in 1..10 && selectedCourseCount < 2
            )

            // Delete only needs something selected.
            mBottomLayout?.setBtnIsEnabled(
                R.id.bottom_menu_item_delete,
                selectedCourseCount > 0 || selectedLectureCount > 0
            )

            // The select-all box is checked when the selection count equals the number of items
            // the user created. With nothing created and nothing selected, 0 equals 0 and the
            // comparison is true.
            mTopLayout?.setChecked((selectedCourseCount + selectedLectureCount) == getMyCreateCourseAndLectureCount())
        }
    }

    /**
     * Opening disables pull-to-refresh, animates both bars in and hides the classify icon and the
     * top group. The refresh layout's bottom margin is set to the bottom bar's height inside the
     * callback passed to startAnimEvent. Closing resets the margin to 0 straight away and restores
     * refresh and visibility. Both branches cast layoutParams to MarginLayoutParams.
     */
    private fun updateLayout(isOpen: Boolean) {
        if (isOpen) {
            mRefreshLayout?.setEnabled(false)
            mBottomLayout?.startAnimEvent(true) {
                mRefreshLayout?.run {
                    val lp = layoutParams as ViewGroup.MarginLayoutParams
                    lp.bottomMargin = mBottomLayout?.height ?: 0
                    layoutParams = lp
                }
            }
            mTopLayout?.startAnimEvent(true)
            mIvClassify?.visibility = View.INVISIBLE
            mGroupTopLayout?.visibility = View.GONE
        } else {
            mRefreshLayout?.run {
                setEnabled(true)
                val lp = layoutParams as ViewGroup.MarginLayoutParams
                lp.bottomMargin = 0
                mRefreshLayout!!.layoutParams = lp
            }
            mTopLayout?.startAnimEvent(false)
            mBottomLayout?.startAnimEvent(false)
            mIvClassify?.visibility = View.VISIBLE
            mGroupTopLayout?.visibility = View.VISIBLE
        }
    }

    override fun nativeStatusBarIsDark(): Boolean {
        return false
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        // The five create, edit, move and delete events all leave edit mode and reload.
        when (action) {
            "action_socket_move_lecture_to_course_lecture_success",
            "action_socket_delete_course_lecture_success",
            "action_socket_create_lecture_success",
            "action_socket_edit_lecture_success",
            "action_socket_create_edit_course_success" -> {
                clearCheckMapAndRequest()
            }
            "action_socket_approve_or_refuse_invite" -> {
                // obj must be a Boolean, since any other value makes the cast throw. true reloads
                // the list and both counters, and false only refreshes the invite count.
                if (obj as Boolean) {
                    swipeRefresh()
                } else {
                    mInviteViewModel?.queryMyUnhandledInviteMessage()
                }
            }
        }
    }

    /**
     * The bars are collapsed only when edit mode was on, so the close animation never runs on bars
     * that are not shown. The edit flag and the selection are then always reset before the first
     * page is requested again.
     */
    private fun clearCheckMapAndRequest() {
        mHomeAdapter?.run {
            if (isEditMode) {
                updateLayout(false)
            }
            isEditMode = false
            clearCheckMap()
        }
        swipeRefresh()
    }

    companion object {
        private const val TAG = "MakeCenterHomeActivity"
    }
}
