/*
 * A header bar for batch selection, built on ConstraintLayout. It inflates its own layout and
 * caches the child views. It wires the select-all text and the cancel text to callbacks that the
 * caller supplies, and logs each tap through the analytics helper. Callers assign onCheckChange
 * and onCancelClick, update the count with setChooseNum, sync the icon with setChecked, slide the
 * bar with startAnimEvent, and switch its look with setCollectStyle or setCancelOnly.
 */
package com.xh.makecenter.weiget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.Utils
import com.xh.smartclasstch.R

class TopMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var clTopLayout: ConstraintLayout? = null
    private var ivChooseAll: ImageView? = null
    private var tvChooseAll: TextView? = null
    private var tvChooseNum: TextView? = null
    private var tvCancel: TextView? = null

    var onCheckChange: ((Boolean) -> Unit)? = null
    var onCancelClick: (() -> Unit)? = null

    init {
        // Inflating with attachToRoot true must come before the findViewById calls. Without it
        // they find nothing, and the non-null assertions in initListener throw.
        LayoutInflater.from(context).inflate(R.layout.layout_top_menu_layout, this, true)
        clTopLayout = findViewById(R.id.cl_top_layout)
        ivChooseAll = findViewById(R.id.item_iv_check)
        tvChooseAll = findViewById(R.id.item_tv_check)
        tvChooseNum = findViewById(R.id.tv_choose_num)
        tvCancel = findViewById(R.id.tv_cancel)
        initListener()
    }

    private fun initListener() {
        tvCancel!!.setOnClickListener { view ->
            onCancelClick?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Only the text toggles the selection. The icon's selected flag holds the state, so the
        // new value is flipped from it, stored, and then passed to onCheckChange.
        tvChooseAll!!.setOnClickListener { view ->
            ivChooseAll?.apply {
                val checkAll = !isSelected
                isSelected = checkAll
                onCheckChange?.invoke(checkAll)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    fun setChooseNum(num: String?) {
        tvChooseNum?.text = "已选$num"
    }

    /**
     * Sets only the icon and never calls onCheckChange, so a caller can mirror its own state
     * without triggering itself again.
     */
    fun setChecked(isCheckAll: Boolean) {
        ivChooseAll?.isSelected = isCheckAll
    }

    /**
     * 滑动动画
     */
    fun startAnimEvent(isOpen: Boolean) {
        // Every slide clears the select-all icon, and no callback is fired.
        setChecked(false)
        // The distance is the view height plus the status bar height. For height 100 and status
        // bar 60, opening moves translationY from 0 to 160 and closing moves it from 160 back to
        // 0.
        val fromY = if (isOpen) 0F else height.toFloat() + StatusBarUtil.getStatusBarHeight()
        val toY = if (isOpen) height.toFloat() + StatusBarUtil.getStatusBarHeight() else 0F
        val animation = ObjectAnimator.ofFloat(this, "translationY", fromY, toY)
        animation.duration = 500
        animation.start()
    }

    /**
     * 样式改变
     */
    fun setCollectStyle(): TopMenuLayout {
        // Returns the same instance so a call can be chained right after construction.
        clTopLayout?.setBackgroundColor(Utils.getColor(R.color.color_F3F3F3))
        tvChooseAll?.setTextColor(Utils.getColor(R.color.color_666666))
        ivChooseAll?.setImageResource(R.drawable.rb_home_check_selector)
        tvChooseNum?.run {
            text = "批量操作"
            visibility = View.VISIBLE
            textSize = 22F
            setTextColor(Utils.getColor(R.color.color_333333))
        }
        tvChooseAll?.typeface = Typeface.DEFAULT
        tvCancel?.run {
            typeface = Typeface.DEFAULT
            setTextColor(Utils.getColor(R.color.color_333333))
        }
        return this
    }

    /**
     * 展示取消样式
     */
    fun setCancelOnly() {
        // Hides every selection control, so only the cancel text stays visible on the lighter
        // background.
        clTopLayout?.setBackgroundColor(Utils.getColor(R.color.color_F5F5F5))
        tvChooseAll?.visibility = View.GONE
        ivChooseAll?.visibility = View.GONE
        tvChooseNum?.visibility = View.GONE
        tvCancel?.setTextColor(Utils.getColor(R.color.color_333333))
    }

}
