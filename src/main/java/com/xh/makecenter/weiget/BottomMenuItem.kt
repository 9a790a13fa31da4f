/*
 * Compound button for the bottom menu. Inflating its layout into itself fills the icon and label
 * references. setButtonEnable switches both children and the item's clickability together.
 */
package com.xh.makecenter.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.smartclasstch.R

class BottomMenuItem : ConstraintLayout {

    var ivMenuItem: AppCompatImageView? = null
    var tvMenuItem: AppCompatTextView? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_menu_item, this).apply {
            ivMenuItem = findViewById(R.id.iv_menu_item)
            tvMenuItem = findViewById(R.id.tv_menu_item)
        }
    }

    /**
     * If either child id is missing from the layout, the safe calls skip that child and only
     * clickability changes.
     */
    fun setButtonEnable(isEnabled: Boolean) {
        ivMenuItem?.isEnabled = isEnabled
        tvMenuItem?.isEnabled = isEnabled
        isClickable = isEnabled
    }
}
