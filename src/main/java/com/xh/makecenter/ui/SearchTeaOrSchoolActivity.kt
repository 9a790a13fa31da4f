/*
 * A search screen where the user finds teachers or schools by keyword, picks several from the
 * results, and then either invites the picked teachers to a course or shares the course with the
 * picked schools. The intent extras choose which of the two modes runs. The keyboard search action
 * asks the view model for results, and its LiveData fills the result list. Picks live in
 * mCheckIdList, keyed by teacher or school id. Each change rebuilds the horizontal chip list from
 * that map and refreshes the counter and confirm button, and a result row's check mark is redrawn
 * only when that row is notified.
 */
package com.xh.makecenter.ui

import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.SchoolBean
import com.xh.makecenter.bean.SelectBean
import com.xh.makecenter.bean.ShareCourseReqBean
import com.xh.makecenter.bean.TeacherBean
import com.xh.makecenter.helper.AppendStringUtil
import com.xh.makecenter.manager.ShareCourseReqManager
import com.xh.makecenter.viewmodel.ManageCreateTeacherViewModel
import com.xh.smartclasstch.R
import com.xh.xhcore.common.util.XHKeyBoardUtil

class SearchTeaOrSchoolActivity : BaseActivity<ISimpleView?, SimplePresenter?>(),
    ISimpleView, View.OnClickListener {

    private var mBtnBack: AppCompatImageView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mRecyclerViewName: RecyclerView? = null
    private var mContentItemAdapter: ContentItemAdapter? = null
    private var mSimpleItemAdapter: SimpleItemAdapter? = null
    private var mTvInviteNum: AppCompatTextView? = null
    private var mBtnConfirmInvite: AppCompatTextView? = null
    private var mBtnClear: AppCompatImageView? = null
    private var mViewModel: ManageCreateTeacherViewModel? = null
    private var mEtSearch: AppCompatEditText? = null
    /**
     * Sent with both the invite and the share request; it stays empty when the extra is absent.
     */
    private var mCourseNo: String = ""
    private var mIsInviteTeacher: Boolean = false// 是否是邀请老师

    /**
     * Only the share request uses this value.
     */
    private var mCourseType: Int = 0
    /**
     * Ids of schools that already have the course, kept as strings, so rows compare them against
     * item.id.toString().
     */
    private var mSharedSchoolIdList: ArrayList<String> = arrayListOf()


    override fun getLayoutResId(): Int {
        return R.layout.layout_activity_search_tea_or_school
    }


    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {

        // Built through the no-argument factory and scoped to this activity, so the observers
        // registered later see the same instance.
        mViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(ManageCreateTeacherViewModel::class.java)
        mBtnBack = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mEtSearch = findViewById(R.id.et_search)
        mBtnClear = findViewById(R.id.btn_clear)
        mRecyclerViewName = findViewById(R.id.recycler_view_tea_name)
        mRecyclerView = findViewById(R.id.recycler_view)
        mTvInviteNum = findViewById(R.id.tv_invite_num)
        mBtnConfirmInvite = findViewById(R.id.btn_confirm_invite)

        intent?.let {
            mCourseNo = it.getStringExtra("courseNo") ?: ""
            mCourseType = it.getIntExtra("course_type", 0)
            // The default is true, so an intent without this extra opens the teacher-invite mode.
            mIsInviteTeacher = it.getBooleanExtra(IS_INVITE_TEACHER, true)
            mSharedSchoolIdList = it.getStringArrayListExtra(SHARED_SCHOOL_ID_LIST) ?: arrayListOf()
        }
        mBtnConfirmInvite?.text = if (mIsInviteTeacher) "确定邀请" else "确定分享"

        // The adapters are created before the listeners and observers, which push data into them
        // through safe calls that would otherwise drop it.
        initAdapter()
        initListener()
        initViewModel()
        // Nothing is picked yet, so this shows a count of zero and leaves the confirm button
        // disabled.
        setInviteNum()
        // 弹出输入键盘
        mEtSearch?.apply {
            isEnabled = true
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            // Focus is requested first so the keyboard has a target to attach to.
            XHKeyBoardUtil.openKeybord(this, context)
        }
    }


    private fun initListener() {
        mEtSearch!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty box sends no query, and the result list keeps whatever it showed
                // before.
                if (!mEtSearch?.text.isNullOrEmpty()) {
                    if (mIsInviteTeacher) {
                        mViewModel?.queryTeacherList(0, mEtSearch?.text.toString())
                    } else {
                        // 这里调查询学校列表接口
                        mViewModel?.queryShareSchoolList(mEtSearch?.text.toString())
                    }
                }
            }
            // Returning false leaves the default editor-action handling in place.
            false
        }
    }

    private fun initViewModel() {
        // Each result replaces the whole list, but picks live in mCheckIdList, so a picked id that
        // comes back in a new search is drawn checked again.
        mViewModel?.mQueryTeacherList?.observe(this, Observer {
            mContentItemAdapter?.run {
                setNewData(it)
            }

        })
        mViewModel?.mQuerySchoolList?.observe(this, Observer {
            mContentItemAdapter?.run {
                setNewData(it)
            }

        })
        // Any emitted value closes the screen; its contents are not inspected.
        mViewModel?.mInviteTeacherResult?.observe(this, Observer {
            finish()
        })
    }

    private fun initAdapter() {
        // Registered here, but it only toggles the clear button: visible when there is text and
        // gone when the box is empty.
        mEtSearch!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty()) {
                    mBtnClear?.visibility = View.VISIBLE
                } else {
                    mBtnClear?.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // The picked items appear as a single horizontal row of chips above the results.
        mRecyclerViewName!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mSimpleItemAdapter = SimpleItemAdapter(null)
        mSimpleItemAdapter?.bindToRecyclerView(mRecyclerViewName)
        mSimpleItemAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_delete -> {
                    // 点击删除
                    mSimpleItemAdapter?.let {
                        // A null item, such as for a stale position, ends the handler without
                        // changing anything.
                        var itemStr: SelectBean? = it.getItem(position) ?: return@setOnItemChildClickListener
                        // Stays 0 when the item is neither a school nor a teacher.
                        var id: Int = 0
                        itemStr?.let {
                            when (itemStr) {
                                is SchoolBean -> id = itemStr.id
                                is TeacherBean -> id = itemStr.teacherId
                                else -> {}
                            }

                            // Removes the pick and rebuilds the chip row from the map.
                            putOrRemoveCheck(id, itemStr, false)
                            // 刷新item
                            mContentItemAdapter?.run {
                                // Finds the matching result row so its check mark clears. It stops
                                // at the first match, and if the removed pick came from an earlier
                                // search and is not in the current list, no row is refreshed.
                                for ((index, selectBean) in data.withIndex()) {
                                    when (selectBean) {
                                        is SchoolBean -> if (selectBean.id == id) {
                                            notifyItemChanged(index)
                                            break
                                        }
                                        is TeacherBean -> if (selectBean.teacherId == id) {
                                            notifyItemChanged(index)
                                            break
                                        }
                                    }
                                }
                            }
                            setInviteNum()
                        }
                    }
                }
                else -> {

                }
            }
        }


        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        mContentItemAdapter = ContentItemAdapter(null)
        // The empty layout shows whenever the result list has no data, including after the clear
        // button empties it.
        mContentItemAdapter?.setEmptyView(R.layout.layout_empty_search, mRecyclerView)
        mContentItemAdapter?.bindToRecyclerView(mRecyclerView)
        mContentItemAdapter?.setOnItemClickListener { adapter, view, position ->
            mContentItemAdapter?.let {
                var selectBean = it.getItem(position)
                when (selectBean) {
                    is SchoolBean -> {
                        // Toggles the pick. For example, tapping a school with id 42 that is not
                        // in the map adds it, and a second tap removes it.
                        putOrRemoveCheck(selectBean.id, selectBean, !mCheckIdList.containsKey(selectBean.id))
                    }
                    is TeacherBean -> {
                        putOrRemoveCheck(selectBean.teacherId, selectBean, !mCheckIdList.containsKey(selectBean.teacherId))
                    }
                    else -> {

                    }
                }
                // Only the tapped row is redrawn so its check mark follows the map.
                it.notifyItemChanged(position)
            }
            setInviteNum()
        }
    }

    /**
     * 设置已选择的数量
     */
    private fun setInviteNum() {
        // For example, with two teachers picked this shows the count 2 with the unit for people;
        // in school mode it uses the unit for schools.
        mTvInviteNum?.text = "已选择 ${mCheckIdList.size} " + if (mIsInviteTeacher) "人" else "所"
        // The confirm button is enabled only while at least one item is picked.
        mBtnConfirmInvite?.isEnabled = mCheckIdList.isNotEmpty()
    }


    override fun initViewListener() {
        mBtnBack!!.setOnClickListener(this)
        mBtnClear!!.setOnClickListener(this)
        mBtnConfirmInvite!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A click that comes too soon after the previous one is dropped, but it is still reported
        // to the analytics tracker before returning.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.btn_back -> {
                finish()
            }
            R.id.btn_clear -> {
                // Setting empty text makes the watcher hide the clear button; the picks in
                // mCheckIdList are left as they are.
                mEtSearch?.setText("")
                mContentItemAdapter?.run {
                    // The adapter's list is cleared in place and then fully redrawn, which brings
                    // up the empty view.
                    data?.clear()
                    notifyDataSetChanged()
                }
            }
            R.id.btn_confirm_invite -> {
                // The chip adapter's data mirrors the values of mCheckIdList, so it serves as the
                // list of picks to send.
                mSimpleItemAdapter?.let {
                    if (mIsInviteTeacher) {
                        mViewModel?.inviteCreateTeacher(mCourseNo, AppendStringUtil.appendIdList(it.data))
                    } else {// 分享给选中的学校
                        val schoolIdList = AppendStringUtil.appendIdList(it.data)
                        val req = ShareCourseReqBean(mCourseNo, mCourseType, 0, 0, schoolIdList)
                        // On success the posted message carries the success callback's own
                        // argument, since "it" here is the lambda parameter and not the chip
                        // adapter; the screen then closes. On failure the callback's argument is
                        // shown as a toast and the screen stays open.
                        ShareCourseReqManager.postShareCourseLecture(req, {
                            ContextMessage.sendMsg(
                                "action_socket_share_to_school_success", it)
                            finish()
                        },{
                            ToastUtils.showShort(it)
                        })
                    }
                }
            }
            else -> {

            }
        }

        // Clicks that pass the quick-click check are reported to the analytics tracker after they
        // are handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * 选择结果的
     */
    private var mCheckIdList: ArrayMap<Int, SelectBean> = ArrayMap()

    /**
     * 选择某个选项
     */
    private fun putOrRemoveCheck(keyId: Int, selectBean: SelectBean, isCheck: Boolean) {
        // Teacher ids and school ids share one key space, which works because a screen runs in
        // only one mode.
        if (isCheck) {
            mCheckIdList[keyId] = selectBean
        } else {
            mCheckIdList.remove(keyId)
        }
        // Android's ArrayMap keeps its keys ordered by hash, and an Int's hash is its value, so
        // chips show in ascending id order, not pick order. For example, picking 30 and then 12
        // shows 12 first. The values are copied into a new list for the adapter.
        mSimpleItemAdapter!!.setNewData(ArrayList(mCheckIdList.values))
    }

    /**
     * 选中的简单item的适配器
     */
    inner class SimpleItemAdapter(data: MutableList<SelectBean>?) :
        BaseQuickAdapter<SelectBean, BaseViewHolder>(R.layout.layout_item_tea_name, data) {

        /**
         * Null items are skipped, leaving the recycled row as it was.
         */
        override fun convert(helper: BaseViewHolder?, item: SelectBean?) {
            if (item == null) {
                return
            }
            helper?.let {
                when (item) {
                    is SchoolBean -> {
                        helper.setText(R.id.tv_tea_name, item.name)
                    }
                    is TeacherBean -> {
                        helper.setText(R.id.tv_tea_name, item.teacherName)
                    }
                    else -> {

                    }
                }

                // Without this registration, the activity's child-click listener would not receive
                // taps on the delete button.
                helper.addOnClickListener(R.id.btn_delete)

            }
        }
    }

    /**
     * 内容item的适配器
     */
    inner class ContentItemAdapter(data: MutableList<SelectBean>?) :
        BaseQuickAdapter<SelectBean, BaseViewHolder>(R.layout.layout_item_search, data) {

        override fun convert(helper: BaseViewHolder?, item: SelectBean?) {
            if (item == null) {
                return
            }
            helper?.let {
                var isCheck = false
                when (item) {
                    is SchoolBean -> {
                        helper.setText(R.id.tv_teacher_info, item.name)
                        // A school that already has the course shows as checked even though it is
                        // not in the map, so it is neither counted nor sent.
                        isCheck = mCheckIdList.containsKey(item.id) || mSharedSchoolIdList.contains(item.id.toString())
                        // Already-shared schools are drawn disabled and marked with the shared
                        // label.
                        if (mSharedSchoolIdList.contains(item.id.toString())) {
                            helper.getView<ImageView>(R.id.item_iv_check).isEnabled = false
                            helper.getView<View>(R.id.tv_teacher_info).isEnabled = false
                            helper.itemView.isEnabled = false
                            helper.itemView.isClickable = false
                            helper.setVisible(R.id.tv_is_shared, true)
                        } else {
                            helper.getView<ImageView>(R.id.item_iv_check).isEnabled = true
                            helper.getView<View>(R.id.tv_teacher_info).isEnabled = true
                            helper.itemView.isEnabled = true
                            helper.itemView.isClickable = true
                            helper.setVisible(R.id.tv_is_shared, false)
                        }

                    }
                    is TeacherBean -> {
                        helper.setText(R.id.tv_teacher_info, item.teacherName + "-" + item.logonName + "-" + item.schoolName)
                        isCheck = mCheckIdList.containsKey(item.teacherId)
                        // The row for the signed-in user is disabled and labelled so the user
                        // cannot invite themselves.
                        if (ClassRoomConfig.getInstance().userId == item.teacherId) {
                            helper.getView<ImageView>(R.id.item_iv_check).isEnabled = false
                            helper.getView<View>(R.id.tv_teacher_info).isEnabled = false
                            helper.itemView.isEnabled = false
                            helper.itemView.isClickable = false
                            helper.setVisible(R.id.tv_is_shared, true)
                            helper.setText(R.id.tv_is_shared, "我")
                        } else {
                            helper.getView<ImageView>(R.id.item_iv_check).isEnabled = true
                            helper.getView<View>(R.id.tv_teacher_info).isEnabled = true
                            helper.itemView.isEnabled = true
                            helper.itemView.isClickable = true
                            helper.setVisible(R.id.tv_is_shared, false)
                            helper.setText(R.id.tv_is_shared, "")
                        }
                    }
                    else -> {

                    }
                }
                // The check icon's selected state reflects the isCheck value worked out above for
                // this row.
                helper.getView<ImageView>(R.id.item_iv_check).isSelected = isCheck
            }

        }

    }

    companion object {
        /**
         * Intent extra keys that callers use to pick the mode and pass the already-shared school
         * ids.
         */
        const val IS_INVITE_TEACHER = "is_invite_teacher"
        const val SHARED_SCHOOL_ID_LIST = "shared_string_list"
        private const val TAG = "TeaOrSchoolActivity"
    }

}
