/*
 * Shows a zoomable image whose zoom is measured against an initial fit scale from ScaleImageUtil,
 * and converts the view's scale and center into values for a handwriting layer. Call setImage
 * first: it stores that fit scale, makes it the minimum scale, and opens the image at it. When
 * loading finishes, the event listener records the initial center in source pixels and reports the
 * size shown on screen. State listeners pass every scale or center change to onScaleChanged, while
 * calculateHandWritingScaleState returns null until the initial center has been recorded.
 */
package com.xh.common.widget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.xh.common.log.HLog
import com.xh.common.util.ScaleImageUtil
import java.io.File

/**
 * 图片缩放控件
 */
class ScaleImageView : SubsamplingScaleImageView {
    /**
     * Set only by setImage from the first value of ScaleImageUtil.getScaleArray, and every
     * conversion divides by it, so a zero value would give infinite results.
     */
    var initialScale /* 初始放缩比（相对于原图的） */ = 1f
    var initialCenter /* 初始焦点 */: FloatArray? = null

    var imagePath = ""
    // 缩放重新定位或平移时回调
    var onScaleChanged: ((scaleSize: Float, centerX: Float, centerY: Float) -> Unit)? = null
    // 图片加载完成回调
    var onImageLoaded: ((imageWidth/*图片显示区域的宽（原图宽*放缩比）*/: Int, imageHeight/*图片显示区域的高（原图高*放缩比）*/: Int) -> Unit)? = null
    /**
     * All three load-error callbacks route here, and each message names the stage that failed.
     */
    var onImageFailure: ((msg: String) -> Unit)? = null

    /**
     * 获取放缩数据
     */
    fun getScaleImageState(): FloatArray {
        // Falls back to scale 1 and center 0,0 while there is no state yet; for example, view
        // scale 2 with initialScale 0.5 reports 4.
        return floatArrayOf((state?.scale ?: 1f) / initialScale, state?.center?.x ?: 0f, state?.center?.y ?: 0f)
    }

    /**
     * 根据当前的放缩比转换为手写源的放缩
     */
    fun calculateHandWritingScaleState(): FloatArray? {
        return calculateHandWritingScaleState(scale, state?.center?.x ?: 0f, state?.center?.y ?: 0f)
    }

    /**
     * 根据当前的放缩数据转换为手写源的放缩数据
     */
    fun calculateHandWritingScaleState(scaleSize: Float, centerX: Float, centerY: Float): FloatArray? {
        // Stays null until onImageLoaded runs, so calls made before the image loads get null.
        val initialCenter = this.initialCenter ?: return null
        val scaleSize = scaleSize / initialScale
        // Takes the offset from the initial center in source pixels and scales it into initial
        // display pixels; for example, (500 − 600) × 0.5 gives −50.
        val centerX = (initialCenter[0] - centerX) * initialScale
        val centerY = (initialCenter[1] - centerY) * initialScale
        return floatArrayOf(scaleSize, centerX, centerY)
    }

    fun setImage(imagePath: String, parentWidth: Int, isForceWidth: Boolean = false) {
        val scaleArray = ScaleImageUtil.getScaleArray(imagePath, parentWidth, isForceWidth)
        initialScale = scaleArray[0]
        // The user cannot zoom out past the fit scale.
        minScale = initialScale
        maxScale = scaleArray[1]
        HLog.d(
            TAG,
            "setScaleImageViewData: minScale=$minScale maxScale=$maxScale"
        )
        this.imagePath = imagePath
        setMinimumScaleType(3)
        setImage(ImageSource.uri(imagePath), ImageViewState(initialScale, PointF(0f, 0f), 0))
    }

    fun setImage(imageFile: File, parentWidth: Int, isForceWidth: Boolean = false) {
        setImage(imageFile.absolutePath, parentWidth, isForceWidth)
    }

    init {
        setOnImageEventListener(object : OnImageEventListener {
            override fun onReady() {
            }

            override fun onImageLoaded() {
                // 初始焦点(相对原始图)
                val centerX = sWidth / 2f
                // If the scaled image is taller than the view, only height/initialScale source
                // rows fit on screen. For example, sHeight 4000, scale 0.5 and height 1000 give
                // 2000 rows, so centerY is 1000.
                val centerY = (if ((sHeight * initialScale) > height) (height / initialScale) else sHeight.toFloat()) / 2f
                initialCenter = floatArrayOf(centerX, centerY)
                HLog.d(TAG, "initialScaleData: 初始缩放比（相对于原图的）scale=$initialScale centerX=$centerX centerY=$centerY")

                val initialWidth = (sWidth * initialScale).toInt()
                // Capped at the view height, because only that much is visible at the start.
                val initialHeight = (sHeight * initialScale).toInt().coerceAtMost(height)
                onImageLoaded?.invoke(initialWidth, initialHeight)
                HLog.d(TAG, "onImageLoaded: 图片显示区域的最大宽高 width=$width height=$height 原图宽=$sWidth 原图高=$sHeight 初始显示宽高（手写控件宽高）initialWidth=$initialWidth initialHeight=$initialHeight")
            }

            override fun onPreviewLoadError(e: Exception?) {
                onImageFailure?.invoke("onPreviewLoadError e=$e")
            }

            override fun onImageLoadError(e: Exception?) {
                onImageFailure?.invoke("onImageLoadError e=$e")
            }

            override fun onTileLoadError(e: Exception?) {
                onImageFailure?.invoke("onTileLoadError e=$e")
            }

            override fun onPreviewReleased() {
            }
        })
        setOnStateChangedListener(object : OnStateChangedListener {
            override fun onScaleChanged(newScale: Float, origin: Int) {
                // Passes the raw view scale, not one divided by initialScale;
                // calculateHandWritingScaleState does that division.
                onScaleChanged?.invoke(newScale, state?.center?.x ?: 0f, state?.center?.y ?: 0f)
            }

            override fun onCenterChanged(newCenter: PointF?, origin: Int) {
                // A null center is reported as 0,0.
                onScaleChanged?.invoke(scale, newCenter?.x ?: 0f, newCenter?.y ?: 0f)
            }
        })
        imagePath = ""
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    companion object {
        private const val TAG = "ScaleImageView"
    }
}
