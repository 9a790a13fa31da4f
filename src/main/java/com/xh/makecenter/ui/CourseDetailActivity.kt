/*
 * Shows one course's details and its lectures, and lets the user use, share, edit, update and
 * manage co-creators of the course, or select lectures to delete or reorder. initView gets two
 * view models, finds the views and sets up the top and bottom menus. It then wires the list
 * adapter and the observers, and only then asks for the course detail. Each detail result rebuilds
 * the header, the show/hide flags on the "more" menu items and the lecture grid. Long-pressing a
 * lecture enters an edit mode that the adapter's check map, the top/bottom menus and the refresh
 * layout share; clearCheckMap leaves it. Socket messages and share success reload the course
 * through swipeRefresh.
 */
package com.xh.makecenter.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.comm.weiget.CommonShapeButton
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.makecenter.adapter.CourseDetailAdapter
import com.xh.makecenter.bean.EditCourseBean
import com.xh.makecenter.bean.RecycleCourseLectureReqBean
import com.xh.makecenter.bean.RefreshLectureReqBean
import com.xh.makecenter.dialog.CreateEditLectureDialog
import com.xh.makecenter.dialog.ShareToDialog
import com.xh.makecenter.helper.MakeFilterHelper
import com.xh.makecenter.manager.MakeCenterReqManager
import com.xh.makecenter.viewmodel.CourseDetailViewModel
import com.xh.makecenter.viewmodel.MakeCenterViewModel
import com.xh.makecenter.weiget.BottomMenuItemConfig
import com.xh.makecenter.weiget.BottomMenuLayout
import com.xh.makecenter.weiget.CourseExtendMenu
import com.xh.makecenter.weiget.IntroductionLayout
import com.xh.makecenter.weiget.TopMenuLayout
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.smartclasstch.courselib.entity.LectureEntity
import com.xh.smartclasstch.courseuseddetail.ui.impl.CourseUsedAddStuActivity
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity
import com.xh.xhcore.common.util.XHActivityUtil
import java.io.Serializable

/**
 * Description:课程详情
 */
class CourseDetailActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView,
    View.OnClickListener {

    companion object {
        private const val TAG = "CourseDetailActivity"
    }

    /**
     * View model that is created here but not otherwise used in this class.
     */
    private var mMakeCenterViewModel: MakeCenterViewModel? = null
    /**
     * Source of the course detail and the lecture-refresh result; both are observed in
     * initViewModel.
     */
    private var mCourseDetailViewModel: CourseDetailViewModel? = null
    /**
     * Course number from the "courseNo" intent extra, or "" when it is absent. Every detail query,
     * share, invite and refresh request sends it.
     */
    private var mCourseNo: String = ""
    /**
     * Latest course from the detail observer; null until the first result arrives. Until then,
     * creator checks compare null with the user id, and missing grade/subject fall back to 0.
     */
    private var mCourseLibEntity: CourseLibEntity? = null

    //控件
    private var mBtnBack: AppCompatImageView? = null
    private var mTvCourseName: AppCompatTextView? = null
    private var mTvIsEdited: CommonShapeButton? = null
    private var mBtnMore: AppCompatImageView? = null
    private var mBtnShareTo: AppCompatTextView? = null
    private var mIvCreateLecture: AppCompatImageView? = null
    private var mBtnCreateLecture: AppCompatTextView? = null
    private var mIvViewData: AppCompatImageView? = null
    private var mBtnViewData: AppCompatTextView? = null
    private var mIntroductionLayout: IntroductionLayout? = null
    private var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTopLayout: TopMenuLayout? = null
    private var mBottomLayout: BottomMenuLayout? = null

    /**
     * Holds the lecture list, the edit-mode flag and the map of checked lectures; the click
     * handlers and the bottom menu read them.
     */
    private var mCourseDetailAdapter: CourseDetailAdapter? = null

    override fun getLayoutResId(): Int = R.layout.layout_activity_course_detail
    override fun initPresenter(): SimplePresenter? = SimplePresenter()

    /**
     * Runs the setup in order: view models, intent data, views, menus, then the adapter and
     * observers, and only after those the first detail request, so that the response reaches a
     * ready observer.
     */
    override fun initView() {
        mMakeCenterViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                MakeCenterViewModel::class.java
            )
        mCourseDetailViewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                CourseDetailViewModel::class.java
            )
        mCourseNo = intent?.getStringExtra("courseNo") ?: ""
        mBtnBack = findViewById(R.id.btn_back)
        //适配状态栏
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mTvCourseName = findViewById(R.id.tv_course_name)
        mTvIsEdited = findViewById(R.id.tv_is_edited)
        mBtnMore = findViewById(R.id.btn_more)
        mBtnShareTo = findViewById(R.id.btn_share_to)
        mIvCreateLecture = findViewById(R.id.iv_create_lecture)
        mBtnCreateLecture = findViewById(R.id.btn_create_lecture)
        mIvViewData = findViewById(R.id.iv_view_data)
        mBtnViewData = findViewById(R.id.btn_view_data)
        mIntroductionLayout = findViewById(R.id.cl_course_introduction)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mBottomLayout = findViewById(R.id.bottom_menu_layout)
        mTopLayout = findViewById(R.id.top_layout)
        // The top bar only offers cancel; its handler is set in initViewListener.
        mTopLayout!!.setCancelOnly()
        // Registers the delete and reorder buttons under the ids that setBottomLayoutButtonEnable
        // later uses to enable or disable them.
        mBottomLayout!!.setButtonLayout(
            BottomMenuItemConfig(
                R.id.bottom_menu_item_delete,
                R.drawable.ic_delete_1,
                "删除讲次"
            ),
            BottomMenuItemConfig(
                R.id.bottom_menu_item_sort,
                R.drawable.icon_sort_white,
                "重新排序"
            )
        )
        initAdapter()
        initViewModel()
        mCourseDetailViewModel?.queryCourseDetail(mCourseNo)
    }

    /**
     * Sets up pull-to-refresh and the lecture grid, and gives the adapter its long-press handler
     * (enter edit mode) and tap handler (toggle the check mark in edit mode, otherwise open the
     * lecture).
     */
    private fun initAdapter() {
        //刷新监听
        mRefreshLayout!!.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            // Pull-to-refresh reloads the whole course detail through swipeRefresh.
            override fun onRefresh() {
                swipeRefresh()
            }

            override fun onLoadMore() {

            }
        })
        // Four lectures per row.
        mRecyclerView!!.layoutManager = GridLayoutManager(this, 4)
        // Starts with no data; the detail observer fills it through setNewData.
        mCourseDetailAdapter = CourseDetailAdapter(null).apply {
            setEmptyView(R.layout.layout_empty_common, mRecyclerView)
            bindToRecyclerView(mRecyclerView)

            // Recycled lectures (recycle == 1) are ignored. For any other lecture, edit mode is
            // switched on and the menus slide in, even when the user may not check this item. The
            // item is only checked when the user created the course or that lecture.
            setOnItemLongClickListener { adapter, view, position ->
                //进入删除编辑模式
                mCourseDetailAdapter?.let {
                    val lectureEntity: LectureEntity? = it.getItem(position)
                    //回收站的讲次不能编辑删除和排序
                    if (lectureEntity != null && lectureEntity.recycle != 1) {
                        //adapter 正常显示删除checkbox
                        mCourseDetailAdapter?.let { adapter ->
                            //2.标记为编辑模式
                            adapter.isEditMode = true
                            //3.课程老师的可以编辑所有讲次，讲次老师的只能编辑自己的讲次
                            if ((mCourseLibEntity?.creatorId == ClassRoomConfig.getInstance().userId)
                                || (lectureEntity.creatorId == ClassRoomConfig.getInstance().userId)
                            ) {
                                //adapter项标记删除
                                //4.单点选中时，放入仓库
                                adapter.putOrRemoveCheckMap(adapter.getItem(position))
                                // The whole list is redrawn because turning on edit mode changes
                                // how every row looks, not just the pressed one.
                                adapter.notifyDataSetChanged()
                            }
                        }
                        //底部弹出按钮，顶部弹出取消选中
                        updateLayout(true)
                        //刷新底部菜单layout 中按钮的可点击状态
                        setBottomLayoutButtonEnable()
                    }
                }
                // Returning true consumes the long press, so the item's tap handler does not fire
                // as well.
                true
            }
            setOnItemClickListener { adapter, view, position ->
                mCourseDetailAdapter?.let {
                    // In edit mode a tap only toggles the check mark, under the same rules as the
                    // long press. Only the tapped row is redrawn, because every other row already
                    // shows edit mode.
                    if (it.isEditMode) {
                        val lectureEntity: LectureEntity? = it.getItem(position)
                        //回收站的讲次不能编辑删除和排序
                        if (lectureEntity?.recycle == 1) {
                            return@setOnItemClickListener
                        }
                        //课程老师的可以编辑所有讲次，讲次老师的只能编辑自己的讲次
                        if ((mCourseLibEntity?.creatorId == ClassRoomConfig.getInstance().userId)
                            || (lectureEntity?.creatorId == ClassRoomConfig.getInstance().userId)
                        ) {
                            // Toggles the lecture in or out of the adapter's check map; tapping
                            // twice unchecks it again.
                            it.putOrRemoveCheckMap(lectureEntity)
                            it.notifyItemChanged(position)
                        }
                        //刷新底部菜单layout 中按钮的可点击状态
                        setBottomLayoutButtonEnable()
                    } else {
                        // Outside edit mode, the lecture's status is queried first. On success,
                        // the returned classroom id (null becomes "") is stored on the lecture and
                        // the detail page opens. On failure, the returned message is shown as a
                        // toast.
                        val lectureEntity: LectureEntity? = it.getItem(position)
                        //回收站的讲次不能查看详情
                        if (lectureEntity?.recycle == 1) {
                            return@setOnItemClickListener
                        }
                        //跳转到课件预览页
                        lectureEntity?.let { lecture ->
                            MakeCenterReqManager.queryCourseLectureStatus(lecture.no,
                                1,
                                0,
                                successInvoke = {
                                    //跳转到讲次详情
                                    lecture.previewClassroomId = it ?: ""
                                    startDetailActivity(lecture)
                                },
                                failureInvoke = {
                                    ToastUtils.showShort(it)
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the lecture detail page. Every value goes into one Bundle, which is passed as the
     * single "bundle" extra. The course's grade and subject fall back to 0 when no course is
     * loaded yet.
     */
    fun startDetailActivity(lectureEntity: LectureEntity) {
        val intent = Intent(this, TeaCourseUsedDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString("classroomId", lectureEntity.previewClassroomId)
        bundle.putString("classroomName", lectureEntity.name)
        bundle.putString("courseNo", lectureEntity.no)

        bundle.putParcelable(
            "edit_course_bean", EditCourseBean(
                lectureEntity.no, 3, lectureEntity.name, mCourseLibEntity?.grade ?: 0,
                mCourseLibEntity?.subject ?: 0, lectureEntity.intro, lectureEntity.attachments,
                mCourseLibEntity?.tags, MakeFilterHelper.getPropertyItemIds(mCourseLibEntity?.propertyItemList)
            )
        )
        //自己创建的讲次为5，否则为1
        bundle.putInt(
            "type_course_from",
            if (lectureEntity.creatorId == ClassRoomConfig.getInstance().userId) 5 else 1
        )
        intent.putExtra("bundle", bundle)
        startActivity(intent)
    }

    /**
     * 设置底部按钮的可点击状态
     */
    private fun setBottomLayoutButtonEnable() {
        // Example: one lecture checked in a list of one gives delete enabled and reorder disabled,
        // because reordering needs more than one item. The count includes recycled lectures.
        mBottomLayout?.let {
            //1 至少选择一个讲次才能删除
            it.setBtnIsEnabled(
                R.id.bottom_menu_item_delete,
                (mCourseDetailAdapter?.getCheckLectureMap()?.size ?: 0) > 0
            )
            //2 至少两个讲次以上才能排序
            it.setBtnIsEnabled(
                R.id.bottom_menu_item_sort,
                (mCourseDetailAdapter?.getData()?.size ?: 0) > 1
            )
        }
    }

    /**
     * Registers the two observers. The first rebuilds the page from each course detail; the second
     * reloads the detail after a successful lecture refresh.
     */
    private fun initViewModel() {
        //课程详情获取观察
        mCourseDetailViewModel?.mCourseLibEntity?.observe(this, Observer {
            HLog.d(TAG, "initViewModel: it=$it")
            // Stored before the rest runs, because setCreatorNum reads the creator id from this
            // field.
            mCourseLibEntity = it
            mCourseLibEntity?.let {

                //课程名称
                mTvCourseName?.text = it.name

                //共创老师个数
                setCreatorNum(it.teacherList?.size ?: 0)

                //课程简介
                mIntroductionLayout?.setIntroAndAttachments(
                    it.intro, it.attachments
                )

                //课程讲次
                mCourseDetailAdapter!!.mCourseCreatorId = it.creatorId
                // The course creator gets use, edit and update. Share shows as a button while tags
                // is empty and as the "continue share" menu item once tags is set. Any other user
                // gets only use, and the share button is hidden.
                when (it.creatorId) {
                    ClassRoomConfig.getInstance().userId -> {
                        //使用
                        mUseItem.isVisibility = true
                        //编辑
                        mEditItem.isVisibility = true
                        //分享,如果已经分享了，就不展示了
                        if (TextUtils.isEmpty(it.tags)) {
                            mBtnShareTo?.visibility = View.VISIBLE
                            mContinueShareItem.isVisibility = false
                        } else {
                            mBtnShareTo?.visibility = View.GONE
                            mContinueShareItem.isVisibility = true

                        }
                        //更新
                        mUpdateItem.isVisibility = true
                    }
                    else -> {
                        //使用
                        mUseItem.isVisibility = true
                        //编辑
                        mEditItem.isVisibility = false
                        //分享
                        mBtnShareTo?.visibility = View.GONE
                        //更新
                        mUpdateItem.isVisibility = false
                    }
                }

                //讲次
                //创建
                mBtnCreateLecture?.visibility = View.VISIBLE
                // The create controls are always shown, but the button is enabled only below 70
                // lectures. Example: 69 lectures keeps it enabled; 70 disables it.
                mIvCreateLecture?.visibility = View.VISIBLE
                //讲次是否达到上限
                val lectureSize = it.lectureList?.size ?: 0
                mBtnCreateLecture?.isEnabled = lectureSize < 70

                //查看数据
                setViewDataVisibility(it.tags)

                //更新讲次列表
                mCourseDetailAdapter?.setNewData(it.lectureList)

                // The edited marker shows only when refreshType is 2.
                mTvIsEdited?.visibility = if (it.refreshType == 2) View.VISIBLE else View.GONE
            }
            // Runs for every emission, even a null course, so a spinner started by swipeRefresh or
            // a pull always stops.
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()
        })

        //更新讲次
        mCourseDetailViewModel?.mRefreshLectureResult?.observe(this, Observer {
            HLog.d(TAG, "initViewModel: it=$it")
            //刷新课程下列表
            if (it) {
                mCourseDetailViewModel?.queryCourseDetail(mCourseNo)
            }
        })
    }

    //是否展示查看数据
    private fun setViewDataVisibility(tags: String?) {
        TextUtils.isEmpty(tags)
    }


    //共创老师个数
    private fun setCreatorNum(creatorNum: Int) {
        mCreatorNumItem.isVisibility = creatorNum > 0
        // The menu dispatch compares against this same field, so changing the text here does not
        // break matching.
        mCreatorNumItem.itemText = "共创${creatorNum}位"
        //未邀请老师共创
        mInviteCreateItem.isVisibility = (
            (mCourseLibEntity?.creatorId == ClassRoomConfig.getInstance().userId)
                    && creatorNum == 0
        )
    }

    /**
     * 下拉刷新
     */
    private fun swipeRefresh() {
        mRefreshLayout?.setRefreshing(true)
        mCourseDetailViewModel?.queryCourseDetail(mCourseNo)
    }


    /**
     * Binds the header buttons to onClick, and the top and bottom menu callbacks to the selection
     * logic.
     */
    override fun initViewListener() {
        mBtnBack!!.setOnClickListener(this)
        mBtnMore!!.setOnClickListener(this)
        mBtnShareTo!!.setOnClickListener(this)
        mBtnCreateLecture!!.setOnClickListener(this)
        mBtnViewData!!.setOnClickListener(this)
        // Cancel leaves edit mode and clears the checks, then redraws every row so the check boxes
        // disappear.
        mTopLayout!!.onCancelClick = {
            mCourseDetailAdapter?.let {
                //清仓
                clearCheckMap()
                it.notifyDataSetChanged()
            }
        }
        // Counts the checked lectures and those created by someone else. Example: 3 checked, one
        // of them another teacher's, gives "是否删除所选3个讲次" and a flag of true. The callback gets the
        // flag, the message and a request holding the adapter's checked-id string. Nothing happens
        // when nothing is checked.
        mBottomLayout!!.onDeleteClick = {
            var checkSize = 0
            var countNum = 0
            mCourseDetailAdapter?.let {
                checkSize = it.getCheckLectureMap().size
                //统计非自己创建的讲次个数
                it.getCheckLectureMap().map { entry ->
                    if (entry.value.creatorId != ClassRoomConfig.getInstance().userId) {
                        countNum++
                    }
                }

            }
            val deleteContent = StringBuilder()
            if (checkSize > 0) {
                deleteContent.append("是否删除所选${checkSize}个讲次")
                it?.let { it1 ->
                    it1(countNum > 0,
                        deleteContent.toString(),
                        RecycleCourseLectureReqBean(
                            lectureNoList =
                            mCourseDetailAdapter?.getCheckMapString() ?: ""
                        )
                    )
                }
            }

        }
        // Copies the current list, recycled lectures included, into an ArrayList so it can travel
        // as a Serializable extra. If there is no adapter, the reorder page opens with no list.
        mBottomLayout!!.onReSortClick = {
            val intent = Intent()
            mCourseDetailAdapter?.let {
                val lectureEntityList = ArrayList<LectureEntity>()
                lectureEntityList.addAll(it.data)
                intent.putExtra("LectureEntityList", lectureEntityList as Serializable)
            }
            XHActivityUtil.startActivity(this, SortLectureActivity::class.java, intent)
        }
    }

    /**
     * true disables pull-to-refresh and slides in both menus. Once the bottom animation ends, the
     * refresh layout gets a bottom margin equal to the menu's height at that time. false restores
     * refresh, resets the margin to 0 and slides both menus out.
     */
    private fun updateLayout(isOpen: Boolean) {
        if (isOpen) {
            //禁止刷新
            mRefreshLayout?.isEnabled = false
            mBottomLayout?.startAnimEvent(true, onAnimationEndInvoke = {
                mRefreshLayout?.apply {
                    var params = layoutParams as ViewGroup.MarginLayoutParams
                    //靠近底部，防止刷新出现空白
                    params.bottomMargin = mBottomLayout?.height ?: 0
                    layoutParams = params
                }
            })
            mTopLayout?.startAnimEvent(true)
        } else {
            //解除禁止刷新
            mRefreshLayout?.apply {
                isEnabled = true
                var params = layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = 0
                layoutParams = params
            }
            mTopLayout?.startAnimEvent(false)
            mBottomLayout?.startAnimEvent(false)
        }
    }

    override fun onClick(v: View?) {
        // A click that comes too soon after the last one is still reported to analytics, but its
        // action is dropped.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // Routes each click to the same handlers the "more" menu uses. The analytics call after
        // the when block runs for every accepted click.
        when (v?.id) {
            R.id.btn_back -> {
                finish()
            }
            R.id.btn_view_data -> {
                viewDataClick()
            }
            R.id.btn_more -> {
                moreClick(v)
            }
            R.id.btn_share_to -> {
                shareCourseClick()
            }
            R.id.btn_use -> {
                useCourseClick()
            }
            R.id.btn_create_togither -> {
                inviteCreateClick()
            }
            R.id.btn_update_tea_strokes -> {
                updateLectureClick()
            }
            R.id.btn_creator_num -> {
                creatorNumClick()
            }
            R.id.btn_create_lecture -> {
                createLectureClick()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Builds the pop-up menu from the items whose flags the detail observer last set, always in
     * this fixed order. The selected item is matched by its text, so each item needs distinct
     * text.
     */
    private fun moreClick(v: View?) {
        val moreDialog = CourseExtendMenu(
            this, v!!
        ).initLayout(R.dimen.dp_240, R.dimen.dp_516)
        val list = mutableListOf<CourseExtendMenu.MoreItem>()
        if (mEditItem.isVisibility) {
            list.add(mEditItem)
        }
        if (mCreatorNumItem.isVisibility) {
            list.add(mCreatorNumItem)
        }
        if (mInviteCreateItem.isVisibility) {
            list.add(mInviteCreateItem)
        }
        if (mUseItem.isVisibility) {
            list.add(mUseItem)
        }
        if (mContinueShareItem.isVisibility) {
            list.add(mContinueShareItem)
        }
        if (mUpdateItem.isVisibility) {
            list.add(mUpdateItem)
        }
        moreDialog.setData(
            list
        ).let {
            // The menu is closed before the action runs; the selected flag is not used.
            it.mOnItemSelected = { moreItem: CourseExtendMenu.MoreItem, isSelected: Boolean ->
                it.dismiss()
                when (moreItem.itemText) {
                    mEditItem.itemText -> {
                        inviteEditClick()
                    }
                    mCreatorNumItem.itemText -> {
                        creatorNumClick()
                    }
                    mInviteCreateItem.itemText -> {
                        inviteCreateClick()
                    }
                    mUseItem.itemText -> {
                        useCourseClick()
                    }
                    mContinueShareItem.itemText -> {
                        shareCourseClick()
                    }
                    mUpdateItem.itemText -> {
                        updateLectureClick()
                    }
                }
            }
            it.show(mPoint)
        }
    }

    //编辑
    fun inviteEditClick() {
        // Opens the course editor, prefilled from the loaded course. If no course is loaded yet,
        // the editor opens without the "edit_course_bean" extra.
        XHActivityUtil.startActivity(
            this,
            CreateEditCourseActivity::class.java,
            Intent().apply {
                mCourseLibEntity?.let {
                    putExtra(
                        "edit_course_bean", EditCourseBean(
                            it.courseNo, 0, it.name, it.grade, it.subject,
                            it.intro, it.attachments, null, MakeFilterHelper.getPropertyItemIds(it.propertyItemList)
                        )
                    )
                }
            })
    }

    /**
     * 分享课程给其他老师
     */
    fun shareCourseClick() {
        // 删除后课程为 空时 需要提醒
        if (mCourseDetailAdapter?.getData()?.isEmpty() == true) {
            ToastUtils.showShort("尚未创建讲次，无法分享！")
            return
        }
        ShareToDialog().apply {
            mShareSuccessObserver = {
                swipeRefresh()
            }
        }.removeAndShowDialog("ShareToDialog", Bundle().apply {
            putString("courseNo", mCourseNo)
            putInt("course_type", 0)
        })
    }

    /**
     * 使用课程出课
     */
    fun useCourseClick() {
        // Requires at least one lecture and a non-empty course number from the loaded course,
        // since the student-adding page gets the course number and name from that object.
        if (mCourseDetailAdapter?.getData()?.isEmpty() == true) {
            ToastUtils.showShort("尚未创建讲次，课程无法使用！")
            return
        }
        if (TextUtils.isEmpty(mCourseLibEntity?.courseNo)) {
            ToastUtils.showShort("courseNo为空")
            return
        }
        val intent = Intent(this, CourseUsedAddStuActivity::class.java)
        intent.putExtra("type_from_add_stu", 0)
        intent.putExtra("course_no", mCourseLibEntity?.courseNo)
        intent.putExtra("folderName", mCourseLibEntity?.name)
        startActivity(intent)
    }

    /**
     * 查看数据
     */
    private fun viewDataClick() {
        XHActivityUtil.startActivity(this, ViewDataActivity::class.java)
    }

    //邀请共创
    fun inviteCreateClick() {
        XHActivityUtil.startActivity(
            this,
            SearchTeaOrSchoolActivity::class.java,
            Intent().apply {
                putExtra("courseNo", mCourseNo)
            })
    }

    /**
     * 创建讲次
     */
    private fun createLectureClick() {
        // Opens the create-lecture dialog with the course number and the course's grade and
        // subject (0 when not loaded). The list is refreshed by the socket message for a created
        // lecture, not here.
        val createDialog = CreateEditLectureDialog()
        val bundle = Bundle()
        bundle.putParcelable(
            "edit_course_bean", EditCourseBean(
                mCourseNo, 1, grade = mCourseLibEntity?.grade ?: 0, subject = mCourseLibEntity?.subject ?: 0
            )
        )
        createDialog.removeAndShowDialog("CreateEditLectureDialog", bundle)

    }

    /**
     * 共创者
     */
    fun creatorNumClick() {
        // Passes the course creator and the creator ids of all lectures that are not recycled
        // (recycle == 0). Duplicates are kept, so a teacher with two lectures appears twice.
        XHActivityUtil.startActivity(
            this,
            ManageCreateTeacherActivity::class.java,
            Intent().apply {
                putExtra("courseNo", mCourseNo)
                putExtra("creatorId", mCourseLibEntity?.creatorId as Serializable?)
                //讲次老师ID
                val creatorIdList = ArrayList<Int>()
                // Lectures with any recycle value other than 0 are left out of the list.
                mCourseLibEntity?.lectureList?.filter { it.recycle == 0 }?.apply {
                    creatorIdList.addAll(this.map { it.creatorId })
                }
                putExtra("lecture_creator_id", creatorIdList as Serializable)
            })
    }

    /**
     *  更新讲次
     */
    fun updateLectureClick() {
        // Does nothing but show a toast when the list is empty. Otherwise the refresh request is
        // sent only while hasNoNetWorkStatus is false, and the result arrives through the
        // mRefreshLectureResult observer.
        if (mCourseDetailAdapter?.getData()?.isEmpty() == true) {
            ToastUtils.showShort("暂无更新！")
            return
        }

        if (!hasNoNetWorkStatus) {
            //网络不可用时不执行刷新
            mCourseDetailViewModel?.refreshLecture(
                RefreshLectureReqBean(
                    mCourseNo
                )
            )
        }
    }

    /**
     * 消息处理
     */
    override fun onMsgEvent(action: String?, `object`: Any?) {
        // The creator-count message expects its payload to be an Int. Every listed change message
        // clears any selection, leaving edit mode, and then reloads the course.
        super.onMsgEvent(action, `object`)
        when (action) {
            "action_socket_update_creator_num" -> {
                setCreatorNum(`object` as Int)
            }
            "action_socket_cancel_share_success",
            "action_socket_delete_course_lecture_success",
            "action_socket_create_lecture_success",
            "action_socket_edit_lecture_success",
            "action_socket_create_edit_course_success",
                -> {
                clearCheckMap()
                //刷新课程下列表
                swipeRefresh()
            }
        }
    }

    /**
     * Menus are only animated out when edit mode was on, so hidden menus are not animated again.
     * This method does not redraw the list; callers do that themselves or reload the data.
     */
    private fun clearCheckMap() {
        mCourseDetailAdapter?.let {
            if (it.isEditMode) {
                //取消多选模式，恢复上拉下拉刷新
                //收缩删除菜单和底部菜单
                updateLayout(false)
            }
            //修改编辑模式
            it.isEditMode = false
            //清仓
            it.getCheckLectureMap().clear()
        }
    }

    /**
     * 编辑
     */
    val mEditItem =
        CourseExtendMenu.MoreItem(R.drawable.more_icon_edit, "编辑")

    /**
     * 共创位
     */
    val mCreatorNumItem =
        CourseExtendMenu.MoreItem(R.drawable.more_icon_invite, "共创位")

    /**
     * 邀请共创
     */
    val mInviteCreateItem =
        CourseExtendMenu.MoreItem(R.drawable.more_icon_invite, "共创")

    /**
     * 使用
     */
    val mUseItem =
        CourseExtendMenu.MoreItem(R.drawable.more_icon_use, "使用")

    /**
     * 继续分享
     */
    val mContinueShareItem =
        CourseExtendMenu.MoreItem(R.drawable.more_icon_share, "继续分享")

    /**
     * 更新
     */
    val mUpdateItem =
        CourseExtendMenu.MoreItem(R.drawable.more_icon_update, "更新")

}
