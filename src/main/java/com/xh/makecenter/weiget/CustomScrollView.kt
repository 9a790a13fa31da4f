/*
 * A NestedScrollView whose interception can be switched off. While isScrollable is false,
 * onInterceptTouchEvent returns false, so touches stay with the children. Both shorter
 * constructors chain to the three-argument one.
 */
package com.xh.makecenter.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class CustomScrollView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    NestedScrollView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    var isScrollable = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!isScrollable) return false
        return super.onInterceptTouchEvent(ev)
    }

}
