/*
 * Shows a bottom bar with two actions, cancel-collect and batch-use, each a text button paired
 * with an icon, and forwards taps to the matching lambda. startAnimEvent slides the bar by its own
 * height and disables both actions when it starts. Callers re-enable them through setButtonEnable,
 * for example in the end callback. Taps are dropped, though still tracked, while the quick-click
 * or network check blocks them.
 */
package com.xh.makecenter.weiget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.calendar.listener.OnEndAnimatorListener
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.smartclasstch.R

/**
 *@function 素材管理某些场景底部悬浮操作栏
 **/
class BottomCollectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    //取消收藏按钮
    private var btnCancelCollect: TextView? = null
    //批量引用按钮
    private var btnBatchUse: TextView? = null
    //取消收藏图标
    private var ivCancelCollect: ImageView? = null
    //批量引用图标
    private var ivBatchUse: ImageView? = null

    // 取消收藏事件
    var onCancelCollectClick : (() -> Unit)? = null
    // 批量引用事件
    var onBatchUseClick : (() -> Unit)? = null

    /**
     * The layout is inflated into this view; only the two text buttons get click listeners, and
     * the icons are only toggled together with them.
     */
    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_collect_layout, this)
        btnCancelCollect = rootView.findViewById(R.id.btn_cancel_collect)
        btnBatchUse = rootView.findViewById(R.id.btn_batch_use)
        ivCancelCollect = rootView.findViewById(R.id.iv_cancel_collect)
        ivBatchUse = rootView.findViewById(R.id.iv_batch_use)
        btnCancelCollect!!.setOnClickListener(this)
        btnBatchUse!!.setOnClickListener(this)
    }

    /**
     *@function 执行展开/收起的位移动画，动画开始时按钮不可点击
     **/
    @SuppressLint("Recycle")
    fun startAnimEvent(isOpen: Boolean, onAnimationEndInvoke: (() -> Unit)? = null) {
        // With default arguments this disables all four views; nothing here re-enables them when
        // the animation ends.
        setButtonEnable()
        // Opening moves the bar from 0 up to −height, and closing moves it back from −height to 0;
        // height 120 gives 0 → −120. The view must be laid out, since height 0 means no movement.
        ObjectAnimator
            .ofFloat(
                this@BottomCollectLayout,
                "translationY",
                if (isOpen) 0f else -height.toFloat(),
                if (isOpen) (-height).toFloat() else 0f
            )
            .apply {
                duration = 500
                // The callback runs only at animation end.
                addListener(object : OnEndAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        onAnimationEndInvoke?.invoke()
                    }
                })
            }.start()
    }

    /**
     *@function 按钮是否可点击
     **/
    fun setButtonEnable(cancelEnable: Boolean = false, useEnable: Boolean = false): BottomCollectLayout {
        // Each icon follows its button's state so the pair always looks the same.
        btnCancelCollect?.isEnabled = cancelEnable
        ivCancelCollect?.isEnabled = cancelEnable
        btnBatchUse?.isEnabled = useEnable
        ivBatchUse?.isEnabled = useEnable
        return this
    }

    /**
     *@function 按钮是否可见
     **/
    fun setBatchUseVisibility(isVisibility: Boolean = false): BottomCollectLayout {
        // GONE removes both views from layout, not just from sight.
        btnBatchUse?.visibility = if (isVisibility) View.VISIBLE else View.GONE
        ivBatchUse?.visibility = if (isVisibility) View.VISIBLE else View.GONE
        return this
    }

    /**
     *@function 点击事件
     **/
    override fun onClick(v: View?) {
        // When either check returns true the tap is still tracked, but no callback runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent() || NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        // Other view ids fall through without any callback.
        when (v?.id) {
            R.id.btn_cancel_collect -> { //取消收藏
                onCancelCollectClick?.invoke()
            }
            R.id.btn_batch_use -> { //批量引用
                onBatchUseClick?.invoke()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
