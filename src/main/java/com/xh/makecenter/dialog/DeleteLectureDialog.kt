/*
 * A confirmation dialog for deleting lectures, whose title text and height depend on the fragment
 * arguments "delete_msg" and "containsOthers". initView reads these arguments, fills the views and
 * chooses a dimension resource. getDialogHeight later turns that resource into a size. Cancel
 * closes the dialog. Confirm only calls the onConfirmDelete callback and does not close the dialog
 * itself.
 */
package com.xh.makecenter.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.smartclasstch.R

class DeleteLectureDialog : BaseDialogFragment() {
    // varable area
    private var mTvDeleteLectureTitle: AppCompatTextView? = null
    private var mTvDeleteLectureInfo: AppCompatTextView? = null
    private var mBtnCancelDelete: AppCompatTextView? = null
    private var mBtnConfirmDelete: AppCompatTextView? = null
    /**
     * Holds a dimension resource id, not a size. It stays 0 until initView picks one, so
     * getDialogHeight depends on initView having run first.
     */
    private var dialogHeightRes: Int = 0

    companion object {
        private const val TAG = "DeleteLectureDialog"
        /**
         * These two messages are matched exactly against the "delete_msg" argument to choose the
         * middle height.
         */
        const val DELETE_MESSAGE_CANCEL_SHARE = "删除后，将同步取消分享"
        const val DELETE_MESSAGE_DELETE_COURSE_LECTURE = "文件夹内讲次将会与文件夹一同被删除"
    }

    // on user actions
    var onConfirmDelete: (() -> Unit)? = null

    override fun getRootViewLayout(): Int {
        return R.layout.layout_dialog_delete_lecture
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_328)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(dialogHeightRes)
    }

    override fun initView() {
        mTvDeleteLectureTitle = mRootView.findViewById(R.id.tv_delete_lecture_title)
        mTvDeleteLectureInfo = mRootView.findViewById(R.id.tv_delete_lecture_info)
        mBtnCancelDelete = mRootView.findViewById(R.id.btn_cancel_delete)
        mBtnConfirmDelete = mRootView.findViewById(R.id.btn_confirm_delete)
        var titleStr = ""
        var containsOthers = false
        arguments?.apply {
            titleStr = this.getString("delete_msg") ?: ""
            containsOthers = this.getBoolean("containsOthers")
        }
        // 弹窗高度随提示内容变化
        dialogHeightRes = if (titleStr == DELETE_MESSAGE_CANCEL_SHARE
            || titleStr == DELETE_MESSAGE_DELETE_COURSE_LECTURE) {
            R.dimen.dp_184
        } else {
            if (containsOthers) R.dimen.dp_210 else R.dimen.dp_148
        }
        mTvDeleteLectureTitle?.text = titleStr
        mTvDeleteLectureInfo?.visibility =
            if (containsOthers) View.VISIBLE else View.GONE

        mBtnCancelDelete!!.setOnClickListener {
            dismissAllowingStateLoss()
        }
        mBtnConfirmDelete!!.setOnClickListener {
            // With no network, the tap is ignored silently and the dialog stays open.
            if (hasNoNetWorkStatus)
                return@setOnClickListener
            onConfirmDelete?.invoke()
        }
    }
}
