/*
 * Shows a full-window preview of a PDF or image attachment, using an online URL and a local path
 * read from the fragment arguments. initView decides where the file comes from: an existing local
 * path first, then a copy at the path MakeFileUtil derives from the URL, and otherwise a download
 * to that derived path. showLocalFile sends the file to the PDF viewer or to the scalable image
 * view according to its type. After a download, the new path is stored in fileLocalPath and
 * reported through mOnDownloadSuccess before it is shown.
 */
package com.xh.makecenter.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.comm.manager.DownloadFileManager
import com.xh.comm.utils.SimpleCommonUtils
import com.xh.common.base.BaseDialogFragment
import com.xh.common.log.HLog
import com.xh.common.util.FileUtil
import com.xh.common.util.StatusBarUtil
import com.xh.common.widget.ScaleImageView
import com.xh.makecenter.helper.MakeFileUtil
import com.xh.smartclasstch.R
import frame.view.LoadImageView
import java.io.File

class AttachmentPreviewDialog : BaseDialogFragment() {

    /**
     * The three views stay null until initView looks them up, so the loaders below must only run
     * after initView.
     */
    private var mScaleImageView: ScaleImageView? = null
    private var pdfView: PDFView? = null
    private var loadImageView: LoadImageView? = null

    companion object {
        private const val TAG = "AttachmentPreviewDialog"

    }

    /**
     * Both values are read from the arguments in initView, and fileLocalPath is replaced with the
     * downloaded path on success.
     */
    private var fileOnlineUrl: String? = null
    private var fileLocalPath: String? = null

    /**
     * 文件下载监听
     */
    var mOnDownloadSuccess: ((onlineUrl: String, localPath: String) -> Unit)? = null


    override fun isFullScreenWithStatusBar(): Boolean {
        return false
    }

    override fun getRootViewLayout(): Int {
        return R.layout.layout_attachment_preview
    }

    override fun initView() {
        mScaleImageView = generateFindViewById(R.id.scale_image_view)
        pdfView = generateFindViewById(R.id.pdfView)
        loadImageView = generateFindViewById(R.id.liv_loading)

        // The back button is pushed below the status bar, and tapping it dismisses the dialog even
        // if state has already been saved.
        val btnBack = getMRootView().findViewById<View>(R.id.iv_finish)
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        btnBack.setOnClickListener { v ->
            dismissAllowingStateLoss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }


        // Missing keys fall back to empty strings, but with no arguments bundle at all both fields
        // stay null.
        arguments?.let {
            fileOnlineUrl = it.getString("preview_file_online_url", "")
            fileLocalPath = it.getString("preview_file_local_path", "")

        }
        HLog.d(TAG, "initView: 传入的地址是 fileOnlineUrl=$fileOnlineUrl  fileLocalPath=$fileLocalPath")

        // With nothing to show, the dialog stays open and blank apart from the back button.
        if (TextUtils.isEmpty(fileOnlineUrl) && TextUtils.isEmpty(fileLocalPath)) {  //参数非空处理
            return
        }

        // A local path that exists takes priority; the else branch requires fileOnlineUrl to be
        // non-null.
        if (FileUtil.isFileExist(fileLocalPath)) {
            HLog.d(TAG, "initView: 传入的地址就是本地地址，直接显示")
            showLocalFile(fileLocalPath!!)
        } else {
            // The derived path serves both as the cache lookup and as the download target, so
            // previewing the same URL again finds the file and skips the download.
            val makeFileRoot = MakeFileUtil.getMakeFileRoot(fileOnlineUrl!!)
            if (FileUtil.isFileExist(makeFileRoot)) {
                HLog.d(TAG, "initView: 本地文件已存在，直接显示 $makeFileRoot")
                showLocalFile(makeFileRoot)
            } else {
                HLog.d(TAG, "initView: 本地文件不存在，需要下载")
                downloadFile(makeFileRoot)
            }
        }

    }

    private fun downloadFile(makeFileRoot: String) {

        // Only success is handled here, and a null localPath leaves the dialog showing nothing.
        DownloadFileManager.downloadFile(fileOnlineUrl!!, makeFileRoot, object : DownloadFileManager.DownloadFileObserver() {
            override fun onDownloadSuccess(localPath: String?, vararg objectParameter: Any) {
                HLog.d(TAG, "onDownloadSuccess: 下载成功 localPath=$localPath")
                if (localPath != null) {
                    // The path is updated before the callback so that fileLocalPath matches the
                    // path the parent is given.
                    fileLocalPath = localPath
                    // 回调给父页面进行处理
                    mOnDownloadSuccess?.invoke(fileOnlineUrl!!, fileLocalPath!!)
                    showLocalFile(localPath)
                }
            }
        })

    }



    private fun showLocalFile(localPath: String) {
        // Matching uses contains, so any type string that includes pdf goes to the PDF viewer;
        // unlisted types are only logged and nothing is displayed.
        val fileType = MakeFileUtil.getFileTypeBySuffix(localPath)

        if (fileType.contains("pdf")) { // pdf
            loadPdf(localPath)
        } else if (fileType.contains("png") || fileType.contains("jpeg")
            || fileType.contains("jpg") || fileType.contains("webp")
        ) { // 图片
            loadImage(localPath)
        } else {
            HLog.d(TAG, "showLocalFile: 不支持的类型$fileType")
        }
    }

    private fun loadPdf(localPath: String) {
        pdfView!!.run {
            visibility = View.VISIBLE
            // Pages are scaled to the view width, annotations are drawn, and a draggable scroll
            // handle is attached.
            fromFile(File(localPath))
                .defaultPage(0) // 设置默认显示第1页
                .pageFitPolicy(FitPolicy.WIDTH)
                .enableAnnotationRendering(true)
                .scrollHandle(DefaultScrollHandle(context))
                .spacing(10) // 设置页面之间的间距
                .load()
        }
    }

    private fun loadImage(localPath: String) {
        // The loading state stays visible until onImageLoaded fires and clears it.
        loadImageView!!.setLoadType(LoadImageView.LoadType.LOADING)
        mScaleImageView?.run {
            // The image is given the value from SimpleCommonUtils.getRealWidth() as its width.
            setImage(localPath, SimpleCommonUtils.getRealWidth())
            visibility = View.VISIBLE
            onImageLoaded = { _, _ ->
                loadImageView?.setLoadSuccessAndClearClick()
            }
        }

    }



    /**
     * MATCH_PARENT in both dimensions, together with centre gravity, makes the dialog fill the
     * window.
     */
    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getDialogGravity(): Int = Gravity.CENTER

    /**
     * Network changes trigger nothing in this dialog.
     */
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the PDF view's rendering resources along with the fragment.
        pdfView?.recycle()
    }

}
