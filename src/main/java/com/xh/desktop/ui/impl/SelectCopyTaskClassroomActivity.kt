/*
 * Lets the user pick up to ten classrooms and copies either one task or a list of tasks into them.
 * initView reads the task ids and the source classroom from the intent, sets up two grid lists
 * that share one selection map, and loads the top-level list. Tapping a folder entry hides that
 * list and shows a second list loaded for the folder; the back button returns to the top list.
 * Both adapters read and write checkClassMap, so selections survive switching lists, and
 * refreshCount keeps the confirm label and the selection limit in step with it. Confirm passes the
 * selected ids to the single or batch copy call on the view model.
 */
package com.xh.desktop.ui.impl

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.utils.CalendarItemDecoration
import com.xh.common.log.HLog
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.CourseListLoadMoreView
import com.xh.common.widget.WrapGridLayoutManager
import com.xh.desktop.presenter.SelectCopyTaskViewModel
import com.xh.responsebean.ClassRoomDetail
import com.xh.smartclasstch.R
import com.xh.smartclasstch.adapter.ClassRoomAdapter
import com.xh.xhcore.common.util.DensityUtil

import frame.activity.FrameActivity
import frame.view.alpha.AlphaTextView

class SelectCopyTaskClassroomActivity : FrameActivity(), View.OnClickListener {

    /**
     * Serves the top-level list, which pages through load-more.
     */
    private var allAdapter: ClassRoomAdapter? = null
    /**
     * Shows the contents of one folder, always loaded as a single full replacement with no
     * load-more.
     */
    private var packageAdapter: ClassRoomAdapter? = null

    /**
     * Used only by the single copy path.
     */
    private var copyTaskId: String? = null
    /**
     * Used only by the batch copy path.
     */
    private var taskIdList: ArrayList<String>? = null
    /**
     * Starts as an empty string, but the intent read can set it to null; sureCopyTask rejects both
     * before copying.
     */
    private var copyClassroomId: String? = ""
    /**
     * Selects the batch copy call and the result code 111 in sureCopyTask.
     */
    private var isBatchSend = false//是否是批量设置任务

    /**
     * Keyed by classroomId. Insertion order is kept, so ids go to the copy call in the order they
     * were selected, and deselecting then reselecting moves an id to the end.
     */
    private val checkClassMap = LinkedHashMap<String, ClassRoomDetail>() //选中的数据集合
    /**
     * Decides whether the back button leaves the folder view or closes the screen.
     */
    private var isInPackage = false
    /**
     * Reused by pull-to-refresh in the folder list.
     */
    private var currentIntoPackageId = ""
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(SelectCopyTaskViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_select_copy_task_classroom_layout
    }

    override fun initView() {
        super.initView()
        intent?.let {
            isBatchSend = it.getBooleanExtra("isBatchSend", false)
            copyTaskId = it.getStringExtra("taskId")
            taskIdList = it.getStringArrayListExtra("taskIdList")
            copyClassroomId = it.getStringExtra("classroomId")
        }

        findViewById<AlphaTextView>(R.id.tvCancelOrBack).setOnClickListener(this)
        findViewById<AlphaTextView>(R.id.tvSureSelect).setOnClickListener(this)

        initAllAdapter()
        initPackageAdapter()
        getAllDataList(true)
    }

    /**
     * With isRefresh the page replaces the adapter data; otherwise it is appended as the next
     * load-more page.
     */
    private fun getAllDataList(isRefresh: Boolean) {
        if (isRefresh) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshAll).isRefreshing = true
        }
        viewModel.getList(true, isRefresh, null, { _, refresh, list ->
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshAll).isRefreshing = false
            allAdapter?.let {
                if (refresh) {
                    it.data.clear()
                    it.setNewData(list)
                } else {
                    it.addData(list)
                    // An empty page marks the end of the data, so load-more stops; any non-empty
                    // page lets the next one be requested.
                    if (list.isNullOrEmpty()) {
                        it.loadMoreEnd()
                    } else {
                        it.loadMoreComplete()
                    }
                }
                // Runs after both refresh and append, so a first page too short to fill the screen
                // does not trigger load-more.
                it.disableLoadMoreIfNotFullPage()
            }
        }, {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshAll).isRefreshing = false
        })
    }

    /**
     * Passes false and the folder id where the top-level load passes true and null, and always
     * requests a refresh.
     */
    private fun getPackageDataList(packageId: String) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshPackage).isRefreshing = true
        viewModel.getList(false, true, packageId, { _, _, list ->
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshPackage).isRefreshing = false
            packageAdapter?.let {
                it.data.clear()
                it.setNewData(list)
            }

        }, {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshPackage).isRefreshing = false
        })
    }

    private fun initAllAdapter() {
        this.allAdapter = ClassRoomAdapter("1", this, false)
        val classRoomLayoutManager = WrapGridLayoutManager(this, 4)
        allAdapter?.isSupportEdit(true)  //支持复制功能
        allAdapter?.setEditMode(true)
        allAdapter?.setFromCopyTaskSelect(true)
        findViewById<RecyclerView>(R.id.recycleViewAll)
            .layoutManager = classRoomLayoutManager
        findViewById<RecyclerView>(R.id.recycleViewAll).addItemDecoration(
            CalendarItemDecoration(
                DensityUtil.dp2px(14f),
                resources.getColor(R.color.color_transparent)
            )
        )
        findViewById<RecyclerView>(R.id.recycleViewAll).adapter = allAdapter

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshAll).setOnRefreshListener {
            getAllDataList(true)
        }

        allAdapter?.apply {
            // Both adapters get the same map, so a classroom checked in one list shows as checked
            // in the other.
            this.setCheckClassMap(checkClassMap)
            setLoadMoreView(CourseListLoadMoreView())
            setOnLoadMoreListener({
                getAllDataList(false)
            }, findViewById<RecyclerView>(R.id.recycleViewAll))
            setOnItemClickListener { _, _, position ->
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                    return@setOnItemClickListener
                val item = (getItem(position) as ClassRoomDetail)
                // Type 2 marks a folder entry: tapping it opens the folder and never changes the
                // selection.
                if (item.itemType == 2) {
                    intoPackage(item.folderId, item.folderName)
                } else {
                    if (checkClassMap.containsKey(item.classroomId)) {
                        checkClassMap.remove(item.classroomId)
                    } else {
                        checkClassMap[item.classroomId] = item
                    }
                    // Redraws only the tapped cell so its checked state matches the map.
                    notifyItemChanged(position)
                    refreshCount()
                }

            }
        }


    }

    private fun initPackageAdapter() {
        this.packageAdapter = ClassRoomAdapter("2", this, false)
        val classRoomLayoutManager = WrapGridLayoutManager(this, 4)
        packageAdapter?.isSupportEdit(true)  //支持复制功能
        packageAdapter?.setEditMode(true)
        packageAdapter?.setFromCopyTaskSelect(true)
        findViewById<RecyclerView>(R.id.recycleViewPackage)
            .layoutManager = classRoomLayoutManager
        findViewById<RecyclerView>(R.id.recycleViewPackage).addItemDecoration(
            CalendarItemDecoration(
                DensityUtil.dp2px(14f),
                resources.getColor(R.color.color_transparent)
            )
        )
        findViewById<RecyclerView>(R.id.recycleViewPackage).adapter = packageAdapter

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshPackage).setOnRefreshListener {
            getPackageDataList(currentIntoPackageId)
        }

        packageAdapter?.apply {
            this.setCheckClassMap(checkClassMap)
            setOnItemClickListener { _, _, position ->
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                    return@setOnItemClickListener
                val item = (getItem(position) as ClassRoomDetail)
                if (checkClassMap.containsKey(item.classroomId)) {
                    checkClassMap.remove(item.classroomId)
                } else {
                    checkClassMap[item.classroomId] = item
                }
                notifyItemChanged(position)
                refreshCount()
            }
        }


    }

    /**
     * Called after every toggle, from either list.
     */
    private fun refreshCount() {
        //更新选择的数量
        if (checkClassMap.isEmpty()) {
            findViewById<AlphaTextView>(R.id.tvSureSelect).text = "确定"
        } else {
            findViewById<AlphaTextView>(R.id.tvSureSelect).text =
                "确定(${checkClassMap.size})"
        }
        //限制选择的数量，复制限制最大10个
        if (checkClassMap.size >= 10) {
            allAdapter?.setEnableCopySelect(false)
            packageAdapter?.setEnableCopySelect(false)
        } else {
            allAdapter?.setEnableCopySelect(true)
            packageAdapter?.setEnableCopySelect(true)
        }
    }

    private fun intoPackage(packageId: String, name: String) {
        this.currentIntoPackageId = packageId
        isInPackage = true
        // Clears the previous folder's items first so they do not show while the new folder loads.
        packageAdapter?.data?.clear()
        findViewById<TextView>(R.id.tvTitle).text = "${name},选择课堂"
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshPackage).visibility = View.VISIBLE
        // The top-level list is only hidden, keeping its data and paging position for when the
        // user goes back.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshAll).visibility = View.GONE
        getPackageDataList(currentIntoPackageId)
    }

    /**
     * Does not reload the top-level list and keeps every selection, including any made inside the
     * folder.
     */
    private fun outPackage() {
        isInPackage = false
        currentIntoPackageId = ""
        findViewById<TextView>(R.id.tvTitle).text = "选择课堂"
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshPackage).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshAll).visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        // A throttled click is still reported to the tracker; each path out of this method reports
        // it once.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return
        }
        // Matches the clicked view by identity against the views looked up by id.
        if (v === findViewById<AlphaTextView>(R.id.tvCancelOrBack)) {
            if (isInPackage) {
                outPackage()
            } else {
                finish()
            }
        } else if (v === findViewById<AlphaTextView>(R.id.tvSureSelect)) {
            //确定选择
            if (checkClassMap.isEmpty()) {
                ToastUtils.showShort("请先选择课堂")
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return
            }
            //处理复制任务
            sureCopyTask()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private fun sureCopyTask() {
        // Copies the keys into a new list, so later changes to the map do not affect the ids
        // already passed on.
        val arrayList = ArrayList<String>(checkClassMap.keys)
        HLog.d(
            "SelectCopyTaskClassroomActivity",
            "复制任务copyTaskId： $copyTaskId ,taskIdList: $taskIdList,  copyClassroomId:$copyClassroomId "
        )
        // Goes on if either a single task id or a non-empty id list is present.
        if (TextUtils.isEmpty(copyTaskId) && taskIdList.isNullOrEmpty()) {
            ToastUtils.showShort("任务id为空")
            return
        }
        if (TextUtils.isEmpty(copyClassroomId)) {
            ToastUtils.showShort("任务id为空")
            return
        }
        // The batch path sets result code 111 before finishing; the single path finishes without
        // setting a result.
        if (isBatchSend) {//批量设置任务调用复制任务接口
            viewModel.batchCopyToOtherClassroom(taskIdList!!, copyClassroomId!!, arrayList) {
                ToastUtils.showShort("复制成功")
                setResult(111)
                finish()
            }
        } else {//单个任务调用复制任务接口
            viewModel.copyToOtherClassroom(copyTaskId!!, copyClassroomId!!, arrayList) {
                ToastUtils.showShort("复制成功")
                finish()
            }
        }

    }

}
