/*
 * Shows a confirmation dialog for removing a teacher, using the teacher's name and a creator flag
 * taken from the fragment arguments. When the flag is set, the dialog explains that the teacher
 * cannot be removed and offers only a single dismiss button. Otherwise it asks for confirmation
 * with cancel and confirm buttons. Confirm does not close the dialog; it only calls
 * mOnConfirmRemove, so the caller sets that callback before showing the dialog and closes it when
 * the removal finishes.
 */
package com.xh.makecenter.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.smartclasstch.R

class RemoveTeacherDialog : BaseDialogFragment() {

    private lateinit var mTvRemoveTeacherTitle: AppCompatTextView
    private lateinit var mTvRemoveTeacherInfo: AppCompatTextView
    private lateinit var mBtnCancelRemove: AppCompatTextView
    private lateinit var mBtnConfirmRemove: AppCompatTextView
    private lateinit var mBtnIKnow: AppCompatTextView

    /**
     * Set by the caller. While it is null, the confirm button does nothing. It runs only when the
     * base class's hasNoNetWorkStatus is false.
     */
    var mOnConfirmRemove: (() -> Unit)? = null
    companion object{
        private const val TAG = "RemoveTeacherDialog"
    }
    override fun getRootViewLayout(): Int {
        return R.layout.layout_dialog_remove_teacher
    }

    override fun initView() {

        mTvRemoveTeacherTitle = mRootView.findViewById(R.id.tv_remove_teacher_title)
        mTvRemoveTeacherInfo = mRootView.findViewById(R.id.tv_remove_teacher_info)
        mBtnCancelRemove = mRootView.findViewById(R.id.btn_cancel_remove)
        mBtnConfirmRemove = mRootView.findViewById(R.id.btn_confirm_remove)
        mBtnIKnow = mRootView.findViewById(R.id.btn_i_know)

        mBtnIKnow.setOnClickListener {
            dismissAllowingStateLoss()
        }

        mBtnCancelRemove.setOnClickListener {
            dismissAllowingStateLoss()
        }

        mBtnConfirmRemove.setOnClickListener {
            // Taps made while the base class reports no network are dropped, and the dialog stays
            // open.
            if(hasNoNetWorkStatus){
                return@setOnClickListener
            }
            mOnConfirmRemove?.invoke()
        }

        // These defaults apply when no arguments were passed. An empty name gives a title with no
        // name in it, and the removable branch with confirm and cancel is shown.
        var teacherName = ""
        var isLecturerCreateByTeacher = false
        val arguments = arguments
        if(arguments != null){
            teacherName = arguments.getString("teacher_name") ?: ""
            isLecturerCreateByTeacher = arguments.getBoolean("is_lecture_creator")
        }

        if(isLecturerCreateByTeacher){
            // 老师创建了讲次，无法移除，提示请先移除【老师姓名】老师创建的讲次
            mTvRemoveTeacherTitle.text = "无法移除 ${teacherName}老师"
            mTvRemoveTeacherInfo.text = "请先移除${teacherName}老师创建的讲次"

            mTvRemoveTeacherTitle.visibility = View.VISIBLE
            mTvRemoveTeacherInfo.visibility = View.VISIBLE
            mBtnCancelRemove.visibility = View.GONE
            mBtnConfirmRemove.visibility = View.GONE
            mBtnIKnow.visibility = View.VISIBLE

        }else{
            // 老师可以移除，提示确认移除【老师姓名】老师？
            mTvRemoveTeacherTitle.text = "确认移除 ${teacherName}老师？"
            mTvRemoveTeacherTitle.visibility = View.VISIBLE
            mTvRemoveTeacherInfo.visibility = View.GONE
            mBtnCancelRemove.visibility = View.VISIBLE
            mBtnConfirmRemove.visibility = View.VISIBLE
            mBtnIKnow.visibility = View.GONE
        }

    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_328)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_224)
    }

}
