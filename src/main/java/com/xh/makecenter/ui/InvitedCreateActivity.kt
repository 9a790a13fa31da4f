/*
 * Shows the signed-in user's course co-creation invitations, both sent and received, and lets the
 * receiver accept or refuse pending ones. InviteViewModel supplies two LiveData streams, the
 * invitation list and accept/refuse results, which this activity observes. The list stream
 * replaces the adapter data and stops the refresh spinner. The result stream patches one row's
 * status in place and broadcasts the outcome. initAdapter must run before initViewModel, because
 * the observers and the first query rely on mAdapter and mRefreshLayout already existing.
 * Pull-to-refresh and the first load both call queryMyInviteMessageList(true).
 */
package com.xh.makecenter.ui

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.makecenter.bean.InviteMessageContent
import com.xh.makecenter.viewmodel.InviteViewModel
import com.xh.smartclasstch.R

/**
 * 创课 - 联合创课邀请列表
 */
class InvitedCreateActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    private var mBtnBack: AppCompatImageView? = null
    private var mRefreshLayout: SimpleRefreshLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mViewModel: InviteViewModel? = null
    private var mAdapter: InvitedCreateAdapter? = null

    override fun getLayoutResId(): Int = R.layout.layout_activity_invited_create

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun initView() {
        // NewInstanceFactory creates the model by reflection, so InviteViewModel needs a public
        // no-argument constructor; the instance is scoped to this activity.
        mViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[InviteViewModel::class.java]
        mBtnBack = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)

        mBtnBack!!.setOnClickListener {
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        initAdapter()
        initViewModel()
    }

    private fun initViewModel() {
        // Each emission replaces the whole list; finishing both refresh and load-more clears
        // whichever indicator is showing.
        mViewModel?.mQueryMyInviteMessageList?.observe(this) {
            mAdapter?.setNewData(it)
            mRefreshLayout?.finishRefresh()
            mRefreshLayout?.finishLoadMore()
        }
        // The pair carries joinLogId first and the agree flag second; for example (42, false) sets
        // the matching row's status to 2, which convert renders as 已拒绝 or 对方已拒绝.
        mViewModel?.mAgreeOrRefuseInviteResult?.observe(this) {
            HLog.d(TAG, "initViewModel: 同意邀请 / 拒绝邀请 pair=$it")
            val data = mAdapter?.data
            data?.forEachIndexed { index, inviteMessageContent ->
                if (inviteMessageContent.joinLogId == it.first) {
                    inviteMessageContent.status = if (it.second) 1 else 2
                    mAdapter?.notifyItemChanged(index)
                    ContextMessage.sendMsg("action_socket_approve_or_refuse_invite", it.second)
                    // Only the first row with a matching joinLogId is updated and broadcast; if no
                    // row matches, nothing changes and no message is sent.
                    return@observe
                }
            }
        }
        // The initial load is issued only after both observers are registered.
        mViewModel?.queryMyInviteMessageList(true)
    }

    private fun initAdapter() {
        mRefreshLayout!!.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                swipeRefresh()
            }
            // Load-more is a no-op, so the list is only ever fetched whole.
            override fun onLoadMore() {}
        })

        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        mAdapter = InvitedCreateAdapter(null)
        // The empty view is attached before any data arrives, so it shows while the data is still
        // null.
        mAdapter!!.setEmptyView(R.layout.layout_empty_common, mRecyclerView)
        mAdapter!!.bindToRecyclerView(mRecyclerView)

        // Child clicks come only from the two buttons registered in convert; a null item is
        // ignored, and the row changes only when the result observer fires.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val inviteMessageContent = mAdapter?.getItem(position)
            if (inviteMessageContent != null) {
                val viewId = view.id
                if (viewId == R.id.btn_refuse) {
                    mViewModel?.agreeOrRefuseInvite(false, inviteMessageContent.joinLogId)
                } else if (viewId == R.id.btn_approve){
                    mViewModel?.agreeOrRefuseInvite(true, inviteMessageContent.joinLogId)
                }
            }
        }
    }

    private fun swipeRefresh() {
        // The spinner is shown here and cleared by the list observer once the query emits.
        mRefreshLayout?.setRefreshing(true)
        mViewModel?.queryMyInviteMessageList(true)
    }

    /**
     * Each row's text and controls depend on whether the current user created the invitation and
     * on the status value 0, 1 or 2.
     */
    inner class InvitedCreateAdapter constructor(data: List<InviteMessageContent>?) : BaseQuickAdapter<InviteMessageContent, BaseViewHolder>(R.layout.layout_item_invited_create, data) {
        override fun convert(helper: BaseViewHolder?, item: InviteMessageContent?) {
            if (item == null) return
            // Compares creatorId with the current userId: the creator reads "你邀请 …", the receiver
            // reads "… 邀请你 …".
            helper?.setText(R.id.tv_invite_msg, if (item.creatorId == ClassRoomConfig.getInstance().userId) "你邀请 ${item.receiveName} 共创课程《${item.courseName}》" else "${item.creatorName} 邀请你共创课程《${item.courseName}》")
            var attitude = ""
            var bothGone = true
            var colorResId = R.color.color_666666
            // Status 0 gives the receiver buttons and the creator orange waiting text; 1 and 2
            // give grey result text; any other value leaves bothGone true with empty grey text.
            when (item.status) {
                0 -> {
                    if (item.creatorId != ClassRoomConfig.getInstance().userId) {
                        bothGone = false
                        colorResId = R.color.color_FA9D00
                    } else {
                        attitude = "等待对方同意"
                        colorResId = R.color.color_FA9D00
                    }
                }
                1 -> {
                    attitude = if (item.creatorId == ClassRoomConfig.getInstance().userId) "对方已同意" else "已同意"
                }
                2 -> {
                    attitude = if (item.creatorId == ClassRoomConfig.getInstance().userId) "对方已拒绝" else "已拒绝"
                }
            }
            // bothGone true hides both buttons and shows the attitude text; false does the
            // reverse.
            helper?.setGone(R.id.btn_refuse, !bothGone)
            helper?.setGone(R.id.btn_approve, !bothGone)
            helper?.setGone(R.id.tv_invite_attitude, bothGone)
            helper?.setText(R.id.tv_invite_attitude, attitude)
            helper?.setTextColor(R.id.tv_invite_attitude, Utils.getColor(colorResId))

            // 两个按钮--拒绝和同意
            helper?.addOnClickListener(R.id.btn_refuse)
            // Registering the button ids routes their taps to the activity's
            // setOnItemChildClickListener.
            helper?.addOnClickListener(R.id.btn_approve)
        }
    }

    companion object {
        private const val TAG = "InvitedCreateActivity"
    }
}
