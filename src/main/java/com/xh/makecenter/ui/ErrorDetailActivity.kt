/*
 * Shows one error-report message: a screenshot, the handwriting strokes drawn over it, and a
 * button that opens the lecture the report belongs to. initView reads the message from the intent
 * and starts the image load, and marks the message as read if it is not already. Once the image
 * loads, loadStrokes restores strokes from a cached file or downloads it first. The image's
 * decoded width and height are kept in shared fields that the stroke scaling reads later. The
 * lecture button checks that the lecture still exists, then opens the course page and the lecture
 * page.
 */
package com.xh.makecenter.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.ClassRoomConfig
import com.xh.business_module.glide.SmartGlideUtil
import com.xh.business_module.glide.observer.ILoadResultObserver
import com.xh.business_module.glide.transformat.BaseBitmapTransformation
import com.xh.business_module.glide.transformat.ScaleBitmapByScreenWidthTransformation
import com.xh.comm.manager.DownloadFileManager
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.FileUtil
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.makecenter.helper.MakeFileUtil
import com.xh.makecenter.manager.CourseDetailReqManager
import com.xh.makecenter.manager.MakeCenterReqManager
import com.xh.smartclasstch.courseuseddetail.ui.impl.TeaCourseUsedDetailActivity
import com.xh.xhcore.common.util.XHActivityUtil

import frame.view.LoadImageView

class ErrorDetailActivity : com.xh.common.base.BaseActivity<com.xh.common.simple.ISimpleView?, com.xh.common.simple.SimplePresenter>(), com.xh.common.simple.ISimpleView, View.OnClickListener {

    private var mBtnBack: androidx.appcompat.widget.AppCompatImageView? = null
    private var mGestureFrameLayout: com.xh.common.widget.XhGestureFrameLayout? = null
    private var mFlContent: android.widget.FrameLayout? = null
    private var mIvBackground: androidx.appcompat.widget.AppCompatImageView? = null
    private var mHandWritingView: com.xh.handwritingtool.handwritingview.SmartHandWritingView? = null
    private var mBtnViewLecture: androidx.appcompat.widget.AppCompatTextView? = null
    private var mLoadImageView: frame.view.LoadImageView? = null
    private var mErrorMessageContent: com.xh.makecenter.bean.ErrorMessageContent? = null
    /**
     * Defaults to true when the extra is absent, so a caller that omits it never triggers the read
     * request.
     */
    private var mIsAlreadyRead = false
    /**
     * Set by the transformation's observer while the image decodes, and read when the strokes are
     * scaled; both stay 0 until a decode reports them.
     */
    private var mDecodeImageWidth = 0
    private var mDecodeImageHeight = 0

    override fun getLayoutResId(): Int {
        return com.xh.smartclasstch.R.layout.layout_activity_error_detail
    }

    override fun initPresenter(): com.xh.common.simple.SimplePresenter {
        return com.xh.common.simple.SimplePresenter()
    }

    override fun initView() {
        mBtnBack = findViewById(com.xh.smartclasstch.R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(mBtnBack!!)
        mBtnViewLecture = findViewById(com.xh.smartclasstch.R.id.btn_view_lecture)
        mGestureFrameLayout = findViewById(com.xh.smartclasstch.R.id.fsl_image_container)
        mFlContent = findViewById(com.xh.smartclasstch.R.id.fl_content)
        mIvBackground = findViewById(com.xh.smartclasstch.R.id.iv_image)
        mHandWritingView = findViewById(com.xh.smartclasstch.R.id.hand_writing_view)
        // The view is display-only here: it shows restored strokes and takes no new input.
        mHandWritingView!!.canDraw = false
        mLoadImageView = findViewById(com.xh.smartclasstch.R.id.liv_loading)
        val intent = intent
        if (intent != null) {
            // A missing intent leaves mErrorMessageContent null, and every later access to it goes
            // through safe calls.
            mIsAlreadyRead = intent.getBooleanExtra(IS_ALREADY_READ, true)
            mErrorMessageContent = intent.getParcelableExtra(ERROR_MESSAGE_CONTENT)
        }
        mBtnBack!!.setOnClickListener(this)
        mBtnViewLecture!!.setOnClickListener(this)
        loadDetailData()

        // 进来的也可能是已读消息，不需要再将其设置为已读
        if (!mIsAlreadyRead) {
            // On success, a broadcast tells other components the message is now read; a failure
            // only shows the server message in a toast.
            MakeCenterReqManager.setErrorMessageRead(
                mErrorMessageContent?.messageId,
                {
                    ContextMessage.sendMsg("action_socket_set_message_read_success", "")
                },
                { msg: String? ->
                    ToastUtils.showShort(msg)
                }
            )
        }
    }

    /**
     * This is also the retry path: a failed load makes mLoadImageView clickable, and onClick sends
     * that click back here.
     */
    private fun loadDetailData() {
        // The transformation scales by screen width with factor 1.0 and reports the decoded source
        // size through its observer. That size is the basis for stroke scaling later.
        SmartGlideUtil.getInstance()
            .loadImage(mErrorMessageContent?.contentJsonBean?.imgUrl, DiskCacheStrategy.SOURCE, ScaleBitmapByScreenWidthTransformation(mErrorMessageContent?.contentJsonBean?.imgUrl, 1.0f, BaseBitmapTransformation.IOriginalBitmapLoadObserver { _, _, decodeSourceWidth, decodeSourceHeight ->
                mDecodeImageWidth = decodeSourceWidth
                mDecodeImageHeight = decodeSourceHeight
            }), object : ILoadResultObserver {
                // loadStrokes runs only after a successful load, so the strokes are restored over
                // an image that is already on screen. The decoded size recorded by the observer is
                // then available for scaling.
                override fun onLoadSuccess(resource: Bitmap?, vararg objects: Any) {
                    // 设置成功，设置图片
                    setImageContent(resource!!)
                    loadStrokes()
                }

                override fun onLoadFailed(errorMsg: String?) {
                    // 设置失败，允许重试
                    mLoadImageView?.apply {
                        setOnClickListener(this@ErrorDetailActivity)
                        setLoadType(LoadImageView.LoadType.LOAD_FAIL)
                    }
                }
            })
    }

    private fun setImageContent(resource: Bitmap?) {
        // Removing the listener and hiding the view stops a stale retry click from reloading an
        // image that is already shown.
        mLoadImageView?.apply {
            setOnClickListener(null)
            isClickable = false
            setLoadType(LoadImageView.LoadType.LOAD_SUCCESS)
            visibility = View.GONE
        }
        mIvBackground?.setImageBitmap(resource)
    }

    private fun loadStrokes() {
        val imageUrl: String? = mErrorMessageContent?.contentJsonBean?.paintUrl

        // A message without a paint URL shows only the screenshot, with no strokes.
        if (android.text.TextUtils.isEmpty(imageUrl)) {
            return
        }
        // The local cache path comes from the remote URL, so the same paint URL always maps to the
        // same file and a later visit can reuse it.
        val localFilePath: String = MakeFileUtil.getMakeFileRoot(mErrorMessageContent?.contentJsonBean?.paintUrl!!)

        // 如果文件存在，直接显示
        if (FileUtil.isFileExist(localFilePath)) {
            HLog.d(TAG, "initView: 本地文件已存在，直接显示 $localFilePath")
            restoreLocalStrokesFile(localFilePath)
        } else {
            // 不存在，需要下载
            HLog.d(TAG, "initView: 本地文件不存在，需要下载")
            downloadFile(localFilePath)
        }
    }

    /**
     * 还原本地文件以显示
     */
    private fun restoreLocalStrokesFile(localFilePath: String) {
        // 获取还原文件内容，笔迹比例保持与画板一致
        val jsonContent = FileUtil.readFile(localFilePath)
        mHandWritingView?.run {
            // The scale must be set before restoreToImage so the strokes are drawn at the size of
            // the displayed image, not at their original canvas size. If the image size has not
            // been recorded yet, both dimension arguments are 0.
            strokesScaleOffset =
                com.xh.comm.utils.SimpleHandWritingViewHelper.calculateScaleWidthSize(
                    jsonContent,
                    mDecodeImageWidth,
                    mDecodeImageHeight
                )
            restoreToImage(jsonContent)
        }
    }

    /**
     * 下载笔迹文件后进行本地还原
     */
    private fun downloadFile(localFilePath: String) {
        val remoteFileUrl = mErrorMessageContent?.contentJsonBean?.paintUrl
        // 文件不存在，需要下载
        DownloadFileManager.downloadFile(
            remoteFileUrl!!, localFilePath,
            object : DownloadFileManager.DownloadFileObserver() {
                // Only success is handled: a null localPath or a failed download leaves the
                // screenshot without strokes, and nothing is shown to the user.
                override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any?) {
                    HLog.d(TAG, "onDownloadSuccess: 下载成功 localPath=$localPath")
                    localPath?.apply {
                        restoreLocalStrokesFile(this)
                    }

                }
            }
        )
    }

    private fun setViewLayoutParams(view: View) {
        val layoutParams: ViewGroup.LayoutParams = view.layoutParams
        layoutParams.width = mDecodeImageWidth
        layoutParams.height = mDecodeImageHeight
        view.layoutParams = layoutParams
    }

    override fun onClick(v: View?) {
        val clickId = v?.id
        // A null view gives a null id, which falls into the empty else branch.
        when (clickId) {
            com.xh.smartclasstch.R.id.btn_back -> {
                finish()
            }
            com.xh.smartclasstch.R.id.btn_view_lecture -> {
                // The server is asked first so a deleted lecture gets a toast instead of a broken
                // page. A missing lecture number is sent as an empty string.
                CourseDetailReqManager.getCourseDetail(
                    mErrorMessageContent?.contentJsonBean?.lectureNo ?: "",
                    1,
                    {
                        if (it == null) {
                            ToastUtils.showShort("该讲次已被删除～")
                            return@getCourseDetail
                        }
                        startLecturePage()
                    },
                    {
                        ToastUtils.showShort(it)
                    }
                )
            }
            com.xh.smartclasstch.R.id.liv_loading -> {
                loadDetailData()
            }
            else -> {
            }
        }
        // Every click is reported to Sensors Analytics after it is handled, including the back
        // click that has already called finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 查看讲次详情
     */
    private fun startLecturePage() {
        // 如果课程名称为空，则讲次属于单独讲次
        if (android.text.TextUtils.isEmpty(mErrorMessageContent?.contentJsonBean?.courseName)) {
            startLectureActivity()
        } else {
            //进入课程
            startCourseActivity()
            //进入讲次
            startLectureActivity()
        }
    }

    /**
     * XHActivityUtil receives the course number as the only extra.
     */
    private fun startCourseActivity() {
        XHActivityUtil.startActivity(
            this,
            com.xh.makecenter.ui.CourseDetailActivity::class.java,
            Intent().apply {
                putExtra("courseNo", mErrorMessageContent?.contentJsonBean?.courseNo)
            }
        )
    }

    /**
     * The extras go inside a nested Bundle under the key "bundle", not directly on the intent. The
     * courseNo key carries the lecture number.
     */
    private fun startLectureActivity() {
        startActivity(
            Intent(this, TeaCourseUsedDetailActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putBoolean("type_from_report_error", true)
                    putString(
                        "classroomId",
                        mErrorMessageContent?.contentJsonBean?.prepareClassroomId
                    )
                    putString(
                        "classroomName",
                        mErrorMessageContent?.contentJsonBean?.lectureName
                    )
                    putString(
                        "courseNo",
                        mErrorMessageContent?.contentJsonBean?.lectureNo
                    )
                    // 如果是我自己制作的单独讲次
                    putInt(
                        "type_course_from",
                        if (TextUtils.isEmpty(mErrorMessageContent?.contentJsonBean?.courseName)) {
                            if (mErrorMessageContent?.userId == ClassRoomConfig.getInstance().userId) {
                                2
                            } else {
                                3
                            }
                        } else {
                            // 如果是我自己的，则为我的课程
                            if (mErrorMessageContent?.userId == ClassRoomConfig.getInstance().userId) {
                                5
                            } else {
                                1
                            }
                        }
                    )
                }
                putExtra(
                    "bundle",
                    bundle
                )
            }
        )
    }

    companion object {
        private const val TAG = "ErrorDetailActivity"
        /**
         * Intent extra keys the caller must use when starting this screen: a boolean read flag and
         * a parcelable message.
         */
        const val IS_ALREADY_READ = "isAlreadyRead"
        const val ERROR_MESSAGE_CONTENT = "error_message_content"
    }
}
