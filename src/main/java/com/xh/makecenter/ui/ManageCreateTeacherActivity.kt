/*
 * Lists the teachers invited to co-create a course and lets the course creator remove them.
 * initView reads the intent extras, binds the adapter and observes two LiveData values of the view
 * model before starting the list query, so the result cannot arrive unobserved. A removal goes
 * from the item's button through RemoveTeacherDialog's confirm callback to the view model. Its
 * result closes the dialog, drops the row and broadcasts the remaining count.
 */
package com.xh.makecenter.ui

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.common.base.BaseActivity
import com.xh.common.base.BaseDialogFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.StatusBarUtil
import com.xh.makecenter.bean.CreateTeacherBean
import com.xh.makecenter.dialog.RemoveTeacherDialog
import com.xh.makecenter.viewmodel.ManageCreateTeacherViewModel
import com.xh.smartclasstch.R

/**
 * Co-creators of a course. The course's creator may remove a co-creator (not one who still owns
 * lectures in it); the new count is sent as "action_socket_update_creator_num".
 * Extras: courseNo, creatorId (course creator), lecture_creator_id (creators of its lectures).
 */
class ManageCreateTeacherActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    private var mCourseNo = ""
    private var mCreatorId: Int? = null
    private var mLectureCreatorIds: List<Int> = emptyList()
    private var mViewModel: ManageCreateTeacherViewModel? = null
    private var mAdapter: CreateTeacherAdapter? = null

    override fun getLayoutResId(): Int = R.layout.manage_create_teacher_activity

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    /**
     * Compares the extra "creatorId" with the logged-in user; a missing extra leaves mCreatorId
     * null, which is never equal, so that user is treated as a non-creator.
     */
    private fun isCourseCreator() = mCreatorId == ClassRoomConfig.getInstance().userId

    @Suppress("UNCHECKED_CAST")
    override fun initView() {
        mCourseNo = intent.getStringExtra("courseNo") ?: ""
        // Missing extras become an empty course number, a null creator and an empty
        // lecture-creator list.
        mCreatorId = intent.getSerializableExtra("creatorId") as Int?
        mLectureCreatorIds = intent.getSerializableExtra("lecture_creator_id") as List<Int>? ?: emptyList()
        mViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ManageCreateTeacherViewModel::class.java]

        val back = findViewById<TextView>(R.id.manage_create_teacher_back)
        StatusBarUtil.setMarginWithStatusBarView(back)
        back.setOnClickListener { finish() }

        val recyclerView = findViewById<RecyclerView>(R.id.manage_create_teacher_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = CreateTeacherAdapter(null)
        // The empty view is set before binding, so an empty result shows the common empty layout
        // rather than a blank list.
        mAdapter!!.setEmptyView(R.layout.layout_empty_common, recyclerView)
        mAdapter!!.bindToRecyclerView(recyclerView)
        mAdapter!!.setOnItemChildClickListener { _, view, position ->
            val teacher = mAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            if (view.id == R.id.manage_create_teacher_item_remove) {
                showRemoveDialog(teacher)
            }
        }

        mViewModel!!.mInvitedTeacherBeanList.observe(this) {
            mAdapter?.setNewData(it)
        }
        mViewModel!!.mRemoveTeacherResult.observe(this) { teacherId ->
            BaseDialogFragment.removeDialog("RemoveTeacherDialog")
            // data is the adapter's own list, so after remove(index) its size already counts the
            // removal: 3 teachers with one removed sends 2.
            val data = mAdapter?.data ?: return@observe
            val index = data.indexOfFirst { it.teacherId == teacherId }
            if (index >= 0) {
                mAdapter?.remove(index)
            }
            // Sent even when the id is no longer in the list, in which case the unchanged count
            // goes out.
            ContextMessage.sendMsg("action_socket_update_creator_num", data.size)
        }
        mViewModel!!.queryInvitedTeacherList(mCourseNo)
    }

    private fun showRemoveDialog(teacher: CreateTeacherBean) {
        RemoveTeacherDialog().apply {
            // The callback captures this teacher, so the id sent on confirm is the one whose
            // button was tapped.
            mOnConfirmRemove = {
                mViewModel?.removeCreateTeacher(mCourseNo, teacher.teacherId)
            }
        }.removeAndShowDialog("RemoveTeacherDialog", Bundle().apply {
            putString("teacher_name", teacher.teacherName)
            // The dialog learns whether the teacher still created lectures in the course, checked
            // against the extra "lecture_creator_id".
            putBoolean("is_lecture_creator", mLectureCreatorIds.contains(teacher.teacherId))
        })
    }

    inner class CreateTeacherAdapter(data: List<CreateTeacherBean>?) :
        BaseQuickAdapter<CreateTeacherBean, BaseViewHolder>(R.layout.manage_create_teacher_item, data) {
        override fun convert(helper: BaseViewHolder?, item: CreateTeacherBean?) {
            if (helper == null || item == null) return
            helper.setText(R.id.manage_create_teacher_item_name, item.teacherName)
            helper.setText(R.id.manage_create_teacher_item_school, item.schoolName)
            // setGone shows the remove button only when the current user is the course creator;
            // others see the list without it.
            helper.setGone(R.id.manage_create_teacher_item_remove, isCourseCreator())
            helper.addOnClickListener(R.id.manage_create_teacher_item_remove)
        }
    }
}
