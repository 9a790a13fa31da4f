/*
 * Shows a paged list of course library entries in a RecyclerView and lets its host select entries
 * in bulk. The constructor's type picks the request in getData: 0 calls getCourseListShareToMe, 1
 * and 2 call getCourseLibListByTag with the school id or "boutique", and 3 and 4 call
 * queryMyCollectList. Pull-to-refresh restarts at page 0, and scrolling to the bottom asks for the
 * next page. setData replaces or appends the result, and resetIndex steps the page back after a
 * failure. For types 3 and 4, a long click enters an edit mode whose checked entries the host
 * reads through the public methods and the three callbacks.
 */
package com.xh.smartclasstch.courselib.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.menu.XhFloatMenu
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.communits.RecycleViewCheckUnits
import com.xh.makecenter.bean.CancelCollectCourseReqBean
import com.xh.makecenter.bean.CancelShareCourseReqBean
import com.xh.makecenter.helper.AppendStringUtil
import com.xh.makecenter.manager.ShareCourseReqManager
import com.xh.makecenter.ui.CancelShareActivity
import com.xh.makecenter.ui.SearchInCourseLibraryActivity
import com.xh.smartclassstu.courselib.entity.CourseLibClassify
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.adapter.CourseLibAdapter
import com.xh.smartclasstch.courselib.entity.CourseLibEntity
import com.xh.smartclasstch.courselib.entity.req.BatchUseCourseInfo
import com.xh.smartclasstch.courselib.model.CourseLibraryViewModel
import com.xh.xhcore.common.util.XHActivityUtil

import frame.fragment.BaseFragment
import frame.utils.TextUtil

import kotlinx.android.synthetic.main.fragment_course_library_layout.*

import java.util.ArrayList

/**
 * type selects the data source, the margins and the menu label. When isSearch is true,
 * pull-to-refresh and the initial load are turned off.
 */
class CourseLibraryFragment(val type:Int, val isSearch:Boolean = false) : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * This same list object is handed to CourseLibAdapter, so the fragment fills it in place and
     * then notifies the adapter.
     */
    internal var mDataList: ArrayList<CourseLibEntity> = arrayListOf()
    /**
     * Zero-based page number sent with each request. onLoadMore raises it, onRefresh sets it to 0,
     * and resetIndex lowers it but never below 0.
     */
    private var currentIndex = 0
    private var viewModel: CourseLibraryViewModel? = null

    internal lateinit var itemAdapter:CourseLibAdapter
    /**
     * mGrades, mSubjects, mClassify and mSearchKeywords are sent as they are with every request,
     * so set them before calling onRefresh.
     */
    var mGrades: Long = -1L
    var mSubjects: Long = -1L
    var mClassify: Long = -1L
    var mSearchKeywords = ""

    /**
     * isLast is set when a page returns fewer than 20 items. isLoading stops the scroll listener
     * from starting a second request while one is still running.
     */
    private var isLast = false
    private var isLoading = false
    /**
     * Total count reported by queryMyCollectList for types 3 and 4. A successful cancel in the
     * popup lowers it by one locally.
     */
    var mTotalElements : Long? = null
    /**
     * This is read only in onViewCreated, so it must be assigned before the view is created.
     */
    var classifyList : ArrayList<CourseLibClassify>? = null
    /**
     * The arguments are: true when type is 4, true when the event comes from a long click, the
     * adapter's item count, and the number of checked items.
     */
    var mOnItemClick : ((isP: Boolean, isLongClick : Boolean, dataSize : Int,
                         checkArraySize : Int) -> Unit)? = null
    var mOnEditModeChange :((isEditModel : Boolean)->Unit)? = null
    var mOnItemNumChange :((isP: Boolean, itemNum : Long?, isCheckAll : Boolean)->Unit)? = null

    /**
     * No-argument constructor used when the system recreates the fragment. It falls back to type 1
     * in non-search mode.
     */
    constructor() : this(1, false)

    override fun onBaseCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        setContentView(inflater.inflate(R.layout.fragment_course_library_layout,container,false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it lives across
        // configuration changes of the fragment.
        viewModel = ViewModelProviders.of(this).get(CourseLibraryViewModel::class.java)
        // In search mode nothing loads here; data appears only after onRefresh is called with
        // mSearchKeywords set.
        if(!isSearch) {
            swipeRLayout.setOnRefreshListener(this)
        }else{
            swipeRLayout.isEnabled = false
        }
        rvCourseLib.layoutManager = LinearLayoutManager(requireContext())
        if(type == 3 || type == 4) {
            // This cast assumes the parent of swipeRLayout is a FrameLayout.
            val params = swipeRLayout.layoutParams as FrameLayout.LayoutParams
            params.marginStart = Utils.getDimension(R.dimen.dp_14)
            params.marginEnd = Utils.getDimension(R.dimen.dp_14)
            swipeRLayout.layoutParams = params
        }
        itemAdapter = CourseLibAdapter(mDataList,type)
        itemAdapter.isSearch = isSearch
        itemAdapter.classifyList = classifyList
        rvCourseLib.adapter = itemAdapter
        // Fast repeated taps are dropped. In edit mode a tap toggles that row's check and reports
        // the new counts. Otherwise, if the network check passes, it opens the detail screen with
        // the type and the tapped entity.
        itemAdapter.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            if(itemAdapter.isEditMode){
                itemAdapter.putOrRemoveCheckMap(itemAdapter.getItem(position))
                itemAdapter.notifyItemChanged(position)
                mOnItemClick?.invoke(type == 4,
                    false, itemAdapter.data.size,
                    itemAdapter.checkCourseMap.size)
            }else {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnItemClickListener
                }
                itemAdapter.getItem(position)?.let {
                    val intent = Intent(context, CourseLibraryDetailActivity::class.java)
                    intent.putExtra("type", type)
                    intent.putExtra("data", it)
                    startActivity(intent)
                }
            }
        }
        itemAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemChildClickListener
            }
            // Only the tvMore child view acts; it opens the cancel popup for this row.
            val item = adapter.getItem(position) as CourseLibEntity
            if (view.id == R.id.tvMore) {
                showCancelSharePop(view, item,position)
            }
        }
        //类型是我的课程库编辑
        if(type == 3 || type == 4) {
            // A long click enters edit mode only once and checks the pressed row. The whole list
            // is redrawn because every row changes appearance. Returning true consumes the event,
            // so no plain click follows.
            itemAdapter.setOnItemLongClickListener { adapter, view, position ->
                if (!itemAdapter.isEditMode) {
                    itemAdapter.isEditMode = true
                    mOnEditModeChange?.invoke(true)
                    itemAdapter.putOrRemoveCheckMap(itemAdapter.getItem(position))
                    itemAdapter.notifyDataSetChanged()
                    mOnItemClick?.invoke(type == 4, true,
                        itemAdapter.data.size,
                        itemAdapter.checkCourseMap.size)
                }
                true
            }
        }

        rvCourseLib.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The next page is requested only after scrolling stops at the bottom, and only if
                // the last page is not yet reached and no load is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (RecycleViewCheckUnits.isSlideToBottom(rvCourseLib)) {
                        if (!isLast && !isLoading) {
                            onLoadMore()
                        }
                    }
                }
            }
        })
        if(!isSearch){
            getData()
        }
    }

    /**
     * The page is raised before the request. If the request fails, resetIndex undoes the
     * increment.
     */
    private fun onLoadMore() {
        currentIndex++
        getData()
    }

    /**
     * isLast is cleared first so an old short page cannot block later loading. Every failure
     * callback calls resetIndex, stops the refresh spinner and shows the error.
     */
    private fun getData() {
        isLast = false
        isLoading = true
        if (type == 0) {
            viewModel?.getCourseListShareToMe(mSearchKeywords, true, currentIndex, {
                setData(it)
            }, { _, it ->
                resetIndex()
                swipeRLayout?.isRefreshing = false
                ToastUtils.showShortSafe(it.toString())
            })
        } else if (type == 1) {
            viewModel?.getCourseLibListByTag(currentIndex, ClassRoomConfig.getInstance().getSchoolId().toString(),
                mClassify,mGrades, mSubjects,mSearchKeywords,{
                    setData(it)
                }, { _, it ->
                    resetIndex()
                    swipeRLayout?.isRefreshing = false
                    ToastUtils.showShortSafe(it.toString())
                })
        } else if (type == 2) {
            viewModel?.getCourseLibListByTag(currentIndex, "boutique",
                mClassify,mGrades, mSubjects,mSearchKeywords,{
                    setData(it)
                }, { _, it ->
                    resetIndex()
                    swipeRLayout?.isRefreshing = false
                    ToastUtils.showShortSafe(it.toString())
                })
        } else if (type == 3 || type == 4) {
            // For type 3 the second argument is 0, otherwise it is 1. The success callback also
            // tells the host whether every loaded row is checked; for example, 5 rows with 5
            // checked reports true.
            viewModel?.queryMyCollectList(currentIndex, if (type == 3) 0 else 1, mGrades, mSubjects,mSearchKeywords, {data ->
                setData(data?.getContent())
                mTotalElements = data?.getTotalElements()
                mOnItemNumChange?.invoke(type == 4,mTotalElements,
                    itemAdapter.data.size == itemAdapter.checkCourseMap.size)
            }, {
                resetIndex()
                swipeRLayout?.isRefreshing = false
                ToastUtils.showShortSafe(it)
            })
        }
    }

    /**
     * Steps back the page that just failed and clamps it at 0. For example, a failed load of page
     * 2 leaves page 1, and a failed page 0 becomes -1 and then 0. It then refreshes the empty
     * view.
     */
    private fun resetIndex() {
        isLoading = false
        currentIndex--
        if(currentIndex <=0){
            currentIndex = 0
        }
        setEmpty()
    }

    private fun setData(list: java.util.ArrayList<CourseLibEntity>?) {
        isLoading = false
        // This assumes 20 items per page. A page of 20 leaves isLast false; a page of 7, or a null
        // page, sets it true.
        isLast = (list?.size?:0 < 20)
        // An empty page 0 clears the list. Any empty page also goes through resetIndex, so the
        // page number does not advance past the data.
        if (list.isNullOrEmpty()) {
            if (currentIndex==0) {
                mDataList?.clear()
            }
            resetIndex()
        } else {
            // Page 0 replaces the list and updates the empty view. Later pages only append,
            // because the list cannot be empty at that point.
            if (currentIndex==0) {
                mDataList?.clear()
                mDataList?.addAll(list)
                setEmpty()
            } else {
                mDataList?.addAll(list)
            }
        }
        itemAdapter.notifyDataSetChanged()
        swipeRLayout?.isRefreshing = false
    }

    private fun setEmpty() {
        // The empty view shows only when no entries are loaded. Search mode places it at the top
        // centre with the search icon; otherwise it is fully centred.
        llCourseEmpty?.visibility =
            if (mDataList.isNullOrEmpty()) View.VISIBLE else View.GONE
        llCourseEmpty?.gravity = if(isSearch)Gravity.CENTER_HORIZONTAL else Gravity.CENTER
        iv_CourseEmpty?.setImageResource(if(isSearch)R.drawable.icon_empty_search else R.mipmap.icon_course_empty)
    }

    /**
     * Builds a popup with one item, labelled for cancelling a collection (types 3 and 4) or a
     * share (other types).
     */
    private fun showCancelSharePop(v: View,item: CourseLibEntity,position: Int){
        val fm = XhFloatMenu(Utils.getContext(), v)
        if(type == 3 || type == 4) {
            fm.items(Color.parseColor("#333333"), 0, "取消收藏")
        }else{
            fm.items(Color.parseColor("#333333"), 0, "取消分享")
        }
        fm.setOnItemClickListener { view, menuIndex ->
            if(NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                return@setOnItemClickListener
            }
            if(fm.getMenuItemListSize() < 1)
                return@setOnItemClickListener
            if(menuIndex == 0){
                if(type == 3 || type == 4){
                    // On success the entry is removed locally without reloading. A null total is
                    // treated as 1, so it becomes 0.
                    ShareCourseReqManager.cancelCollectCourseLecture(CancelCollectCourseReqBean(
                        item.courseNo,courseType = if(type == 3) 0 else 1),
                        successInvoke = {
                            mDataList.remove(item)
                            mTotalElements = (mTotalElements?:1) - 1
                            itemAdapter.notifyItemRemoved(position)
                            mOnItemNumChange?.invoke(type == 4,mTotalElements,
                                itemAdapter.data.size == itemAdapter.checkCourseMap.size)
                        },failureInvoke = {
                            ToastUtils.showShort(it)
                        })
                }else{
                    // For shared courses the list is not changed here; the course number and tags
                    // are passed to CancelShareActivity. updateTags applies a returned tag list to
                    // the rows.
                    XHActivityUtil.startActivity(getContext(),
                        CancelShareActivity::class.java, Intent().apply {
                            putExtra("courseNo", item.courseNo)
                            putExtra("course_tags", item.tags)
                        })
                }
            }
        }
        // The popup is anchored at a point held by the host activity. Under any other host
        // activity it is never shown.
        when (requireActivity()) {
             is CourseLibraryActivity -> fm.show((activity as CourseLibraryActivity).point)
            is CollectActivity -> fm.show((activity as CollectActivity).mPoint)
            is SearchInCourseLibraryActivity -> fm.show((activity as SearchInCourseLibraryActivity).mPoint)
        }
    }

    /**
     * Restarts from page 0. setData then replaces the list instead of appending to it.
     */
    override fun onRefresh() {
        currentIndex = 0
        getData()
    }

    /**
     * 取消勾选
     */
    fun onCancelClick(isRefresh:Boolean = false){
        itemAdapter?.isEditMode = false
        mOnEditModeChange?.invoke(false)
        itemAdapter.clearCheckMap()
        itemAdapter.notifyDataSetChanged()
        if(isRefresh){
            onRefresh()
        }
    }

    /**
     * 全选变化
     */
    fun onCheckChange(isCheck : Boolean){
        // Select-all covers only rows already loaded; rows on pages not yet fetched stay
        // unchecked.
        if(isCheck){
            itemAdapter.data.forEach {
                itemAdapter.putOrRemoveCheckMap(it,true)
            }
        }else{
            itemAdapter.clearCheckMap()
        }
        itemAdapter?.notifyDataSetChanged()
        mOnItemClick?.invoke(type == 4,
            false, itemAdapter.data.size,
            itemAdapter.checkCourseMap.size)
    }


    fun updateLayout(isOpen:Boolean){
        // Pull-to-refresh is disabled while isOpen is true.
        swipeRLayout?.isEnabled = !isOpen
    }

    fun updateTags(cancelShareCourseBean: CancelShareCourseReqBean) {
        // Only the first row with a matching courseNo is changed. An empty tag list removes that
        // row; otherwise its tags are replaced and the row is redrawn.
        for ((index, it) in itemAdapter.data.withIndex()) {
            if(it.courseNo == cancelShareCourseBean.courseNo){
                if(cancelShareCourseBean.tags.isNullOrEmpty()){
                    itemAdapter.remove(index)
                }else{
                    it.tags = cancelShareCourseBean.tags
                    itemAdapter.notifyItemChanged(index)
                }
                break
            }
        }
    }

    fun clearData() {
        // Only the adapter's data is cleared; currentIndex, isLast and the checks are left as they
        // are.
        itemAdapter.data.clear()
        itemAdapter.notifyDataSetChanged()
    }

    fun getCheckCourseNo(): String {
        // Joins the checked entries into one string through AppendStringUtil.
        return AppendStringUtil.appendCheckMap(itemAdapter.checkCourseMap)
    }

    /**
     * Builds one BatchUseCourseInfo per checked entry from its name, prepareClassroomId and
     * courseNo, skipping entries with an empty courseNo.
     */
    fun getCheckCourseList(): ArrayList<BatchUseCourseInfo> {
        return ArrayList<BatchUseCourseInfo>().apply {
            itemAdapter.checkCourseMap.values.forEach {
                if(!TextUtil.isEmpty(it.courseNo)) {
                    add(BatchUseCourseInfo(it.name,it.prepareClassroomId,it.courseNo))
                }
            }
        }
    }
}
