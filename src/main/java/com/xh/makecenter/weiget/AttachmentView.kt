/*
 * A ConstraintLayout widget that holds at most one attachment and switches between an "add" group
 * and a "preview" group. It keeps two beans: the one restored from a saved JSON answer and the
 * current one, which choosing, deleting or downloading changes. Clicks open
 * ChoiceAttachmentActivity, show AttachmentPreviewDialog or clear the current bean. A chosen file
 * comes back only through choiceAttachmentSuccess. On submit, checkAttachment compares the two
 * beans and hands the caller "", " " or attachment JSON, uploading the local file first when it
 * has no online URL yet.
 */
package com.xh.makecenter.weiget

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.comm.manager.UploadFileManager
import com.xh.common.log.HLog
import com.xh.common.util.GsonUtil
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.makecenter.bean.AttachmentBeanList
import com.xh.makecenter.dialog.AttachmentPreviewDialog
import com.xh.makecenter.helper.MakeFileUtil
import com.xh.smartclasstch.R
import com.xh.xhcore.common.util.XHActivityUtil
import com.xh.yktwebview.ui.impl.AttachmentBean
import com.xh.yktwebview.ui.impl.ChoiceAttachmentActivity

/**
 * 添加附件控件：支持选择、预览、删除单个附件
 */
class AttachmentView : ConstraintLayout, View.OnClickListener {

    companion object {
        private const val TAG = "AttachmentView"
    }

    /**
     * Set only through restoreAttachment. checkAttachment reads it to spot an unchanged file and
     * to choose "" or " " after a delete.
     */
    private var mInitialAttachmentBean: AttachmentBean? = null
    /**
     * After a restore this is the same instance as mInitialAttachmentBean, so a URL written by the
     * preview download shows in both. It becomes null on delete.
     */
    private var mAttachmentBean: AttachmentBean? = null

    private var mBtnAddFile: AppCompatTextView? = null
    private var mTvAddFile: AppCompatTextView? = null
    private var mBtnPreviewFile: AppCompatTextView? = null
    private var mBtnDeleteFile: AppCompatTextView? = null
    private var mGroupAddFile: Group? = null
    private var mGroupPreviewFile: Group? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The av_layout_type attribute picks the layout to inflate and falls back to the course
        // layout when it is not set.
        val a = context.obtainStyledAttributes(attrs, R.styleable.AttachmentView)
        val layoutId = a.getResourceId(
            R.styleable.AttachmentView_av_layout_type,
            R.layout.layout_attachment_view_course
        )
        a.recycle()

        // Passing this as the root attaches the inflated children straight to this widget.
        val view = LayoutInflater.from(context).inflate(layoutId, this)

        mBtnAddFile = view.findViewById(R.id.btn_add_file)
        mTvAddFile = view.findViewById(R.id.tv_add_file)
        mBtnPreviewFile = view.findViewById(R.id.btn_preview_file)
        mBtnDeleteFile = view.findViewById(R.id.btn_delete_file)
        mGroupAddFile = view.findViewById(R.id.group_add_file)
        mGroupPreviewFile = view.findViewById(R.id.group_preview_file)
        // The chosen layout must contain the add, preview and delete buttons, otherwise these !!
        // calls throw while the view is being built.
        mBtnAddFile!!.setOnClickListener(this)
        mBtnPreviewFile!!.setOnClickListener(this)
        mBtnDeleteFile!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // When the helper intercepts the click, it is still tracked but no action runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {

            R.id.btn_add_file -> {
                // Only opens the chooser; the picked file reaches this view later through
                // choiceAttachmentSuccess.
                XHActivityUtil.startActivity(context, ChoiceAttachmentActivity::class.java)
            }

            R.id.btn_preview_file -> {
                val dialog = AttachmentPreviewDialog().apply {
                    // Stores the downloaded URL and local path on the current bean, so a later
                    // preview can use the local copy. Nothing is stored when the current bean is
                    // null.
                    mOnDownloadSuccess = { fileOnlineUrl, fileLocalPath ->
                        mAttachmentBean?.onlineUrl = fileOnlineUrl
                        mAttachmentBean?.localPath = fileLocalPath
                    }
                }
                // Each key falls back to the restored bean when the current bean or its field is
                // null.
                val bundle = Bundle().apply {
                    // 优先使用最新的本地地址，没有时读取之前的本地地址
                    putString(
                        "preview_file_local_path",
                        mAttachmentBean?.localPath ?: mInitialAttachmentBean?.localPath
                    )
                    // 优先使用最新的在线地址，这里key为preview_file_online_url
                    putString(
                        "preview_file_online_url",
                        mAttachmentBean?.onlineUrl ?: mInitialAttachmentBean?.onlineUrl
                    )
                }
                dialog.removeAndShowDialog("AttachmentPreviewDialog", bundle)
            }

            R.id.btn_delete_file -> {
                // Clears only the current bean and keeps the restored one, so a later
                // checkAttachment reports " " rather than "".
                setAddFileState(false, null)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * An empty or null list shows the add group; isRestore decides whether the restored or the
     * current bean is cleared. Otherwise only the first element is used: its fileName labels the
     * preview button, and a restore makes it both the initial and the current bean.
     */
    private fun setAddFileState(isRestore: Boolean, attachmentBeanList: List<AttachmentBean>?) {
        if (attachmentBeanList.isNullOrEmpty()) {
            mGroupAddFile?.visibility = View.VISIBLE
            mGroupPreviewFile?.visibility = View.GONE
            if (isRestore) {
                mInitialAttachmentBean = null
            } else {
                mAttachmentBean = null
            }
        } else {
            mGroupAddFile?.visibility = View.GONE
            mGroupPreviewFile?.visibility = View.VISIBLE
            mBtnPreviewFile?.text = attachmentBeanList[0].fileName
            if (isRestore) {
                mInitialAttachmentBean = attachmentBeanList[0]
            }
            mAttachmentBean = attachmentBeanList[0]
        }
    }

    /**
     * 作答回显
     * @param attachments 包含 attachmentList 的字符串（Json）
     */
    fun restoreAttachment(attachments: String?) {
        // A null result from the parse is treated like an empty list, so the add group shows.
        val temp = GsonUtil.fromJson(AttachmentBeanList::class.java, attachments)
        setAddFileState(true, temp?.attachmentBeanList)
    }

    /**
     * 设置选择文件成功后的状态
     */
    fun choiceAttachmentSuccess(attachmentBean: AttachmentBean) {
        // The restored bean is left untouched, so checkAttachment can later see that the file
        // changed.
        mAttachmentBean = attachmentBean
        setAddFileState(
            false,
            mutableListOf<AttachmentBean>().apply {
                this.add(mAttachmentBean!!)
            }
        )
    }

    /**
     * 检测提交作答时是否存在上传的附件
     * 并且调用上传接口
     * 存在附件时通过 onAttachmentResult 回调包含 attachmentList 的字符串（Json）
     */
    fun checkAttachment(onAttachmentResult: (String) -> Unit) {
        // 有文件时，才使用文件的在线地址
        if (mAttachmentBean != null) {
            // 本次更新的文件（未上传） 和 初始上传文件（已上传）的 onlineUrl
            if (!TextUtils.isEmpty(mAttachmentBean!!.onlineUrl) &&
                TextUtils.equals(mAttachmentBean!!.onlineUrl, mInitialAttachmentBean?.onlineUrl)
            ) {
                // 若内容相同,说明没有更新文件，返回空
                onAttachmentResult("")
                // Example: restored onlineUrl "u1" with no new choice means the current bean is
                // the same object, its URL equals "u1", and "" is returned without any upload.
                return
            }
            // A newly chosen file with an empty onlineUrl is uploaded first. One that already has
            // a different URL is returned as JSON right away.
            if (TextUtils.isEmpty(mAttachmentBean!!.onlineUrl)) {
                uploadAttachment(onAttachmentResult)
            } else {
                onAttachmentResult(createAttachmentString())
            }
        } else {
            // 设为空，后台清空数据
            // 当初始存在附件而后续未上传时，设为 " "
            // 当始终未上传时，设为 ""
            onAttachmentResult(if (mInitialAttachmentBean == null) "" else " ")
        }
    }

    /**
     * 上传附件
     */
    private fun uploadAttachment(onAttachmentResult: (String) -> Unit) {
        // Uploads the current bean's local path. The result goes to the caller asynchronously
        // through the observer.
        UploadFileManager.singleUpload(
            mAttachmentBean!!.localPath,
            object : UploadFileManager.UploadFileResultObserver {
                override fun onSingleSuccessCallBack(onlineFileUrl: String) {
                    // After upload, the file name is rebuilt from the local path, replacing the
                    // name the chooser gave.
                    mAttachmentBean!!.fileName =
                        MakeFileUtil.subFileNameWithSuffix(mAttachmentBean!!.localPath)
                    mAttachmentBean!!.onlineUrl = onlineFileUrl
                    onAttachmentResult(createAttachmentString())
                }

                // On failure onAttachmentResult is never called, so the caller gets no result for
                // this submit, only a toast.
                override fun onFailedCallBack(reqFlag: String, errorCode: Int, errorStr: String) {
                    HLog.d(
                        TAG,
                        "onFailedCallBack: 上传附件失败 reqFlag=$reqFlag errorCode=$errorCode errorStr=$errorStr"
                    )
                    ToastUtils.showShort("上传附件失败，请稍后再试～")
                }
            },
            false
        )
    }


    /**
     * 创建附件的json字符串
     */
    private fun createAttachmentString(): String {
        // Serializes a copy of the current bean's name, local path and online URL, wrapped in a
        // one-item AttachmentBeanList.
        return GsonUtil.toJsonStr(
            AttachmentBeanList(
                mutableListOf<AttachmentBean>().apply {
                    add(
                        AttachmentBean(
                            mAttachmentBean!!.fileName,
                            mAttachmentBean!!.localPath,
                            mAttachmentBean!!.onlineUrl
                        )
                    )
                }
            )
        )
    }
}
