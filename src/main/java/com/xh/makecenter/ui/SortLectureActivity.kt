/*
 * Shows the lectures passed in by the caller as a four-column grid that can be reordered by
 * long-press dragging, and saves that order as weights. initView reads the lecture list from the
 * intent and builds the adapter over it. It then wires an ItemTouchHelper to both the RecyclerView
 * and the adapter so that drags move items within the adapter's data. Save turns the adapter's
 * current order into CourseWeight entries and sends them through MakeCenterReqManager, finishing
 * only when the request succeeds.
 */
package com.xh.makecenter.ui

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.CourseWeight
import com.xh.makecenter.bean.SetupCourseLectureWeight
import com.xh.makecenter.manager.MakeCenterReqManager
import com.xh.smartclasstch.R
import com.xh.smartclasstch.courselib.entity.LectureEntity

/**
 * 课程排序
 */
class SortLectureActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    companion object {
        /**
         * Intent extra key under which callers must put a Parcelable ArrayList of LectureEntity.
         */
        const val LECTURE_ENTITY_LIST = "LectureEntityList"
    }

    private var mLectureEntityList: List<LectureEntity>? = null
    private var mBtnCancel: AppCompatTextView? = null
    private var mBtnSave: AppCompatTextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSortLectureAdapter: SortLectureAdapter? = null

    override fun getLayoutResId() = R.layout.layout_activity_sort_lecture

    override fun initPresenter() = SimplePresenter()

    override fun initView() {
        // A missing extra leaves this null, which the adapter then treats as an empty list.
        mLectureEntityList = intent?.getParcelableArrayListExtra(LECTURE_ENTITY_LIST)
        StatusBarUtil.setMarginWithStatusBarView(findViewById<View>(R.id.tv_title))
        mBtnSave = findViewById(R.id.btn_save)
        mBtnCancel = findViewById(R.id.btn_cancel)
        mRecyclerView = findViewById(R.id.recycler_view)
        // Cancel closes the screen without sending anything, so any drag order is lost.
        mBtnCancel!!.setOnClickListener {
           finish()
        }
        mBtnSave!!.setOnClickListener {
            // Worked example: with four lectures, positions 0 to 3 get weights 4, 3, 2 and 1, so
            // the last item always gets 1. An empty adapter yields an empty list that is still
            // sent.
            val courseWeightList = arrayListOf<CourseWeight>()

            // Items earlier in the list get a higher weight
            mSortLectureAdapter?.data?.let { data ->
                data.forEachIndexed { index, lectureEntity ->
                    courseWeightList.add(CourseWeight(lectureEntity.no, 1, data.size - index))
                }
            }
            // On success it broadcasts the message and closes. On failure it only shows the error
            // text and stays open, so the user can retry with the same order.
            MakeCenterReqManager.setupCourseLectureWeight(SetupCourseLectureWeight(courseWeightList), {
                ContextMessage.sendMsg("action_socket_cancel_share_success", "")
                finish()
            },{
                ToastUtils.showShort(it)
            })
        }

        // Four columns per row, so a drag can move a lecture across rows as well as within a row.
        mRecyclerView!!.layoutManager = GridLayoutManager(this, 4)
        mSortLectureAdapter = SortLectureAdapter(mLectureEntityList)
        // Returning true lets a long press on any item start a drag, with no separate drag handle.
        val initCallback: ItemTouchHelper.Callback = object : ItemDragAndSwipeCallback(mSortLectureAdapter) {
            override fun isLongPressDragEnabled(): Boolean {
                return true
            }
        }
        val itemTouchHelper = ItemTouchHelper(initCallback)
        itemTouchHelper.attachToRecyclerView(mRecyclerView)
        // The helper must be attached to the RecyclerView and handed to the adapter before
        // binding. Otherwise drags would not update the adapter's data that Save reads.
        mSortLectureAdapter!!.enableDragItem(itemTouchHelper)
        mSortLectureAdapter!!.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}
            override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {}
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}
        })
        mSortLectureAdapter!!.bindToRecyclerView(mRecyclerView)
    }

    /**
     * Each cell shows only the lecture name. The order of the backing data is the order that gets
     * saved.
     */
    inner class SortLectureAdapter(data: List<LectureEntity>?) : BaseItemDraggableAdapter<LectureEntity,
            BaseViewHolder>(R.layout.layout_item_sort_lecture, data) {

        override fun convert(helper: BaseViewHolder?, item: LectureEntity?) {
            if (item == null) return

            helper?.setText(R.id.tv_lecture_name, item.name)
        }
    }
}
