/*
 * A ViewPager whose swiping can be turned off with setSlide and which never swipes for a stylus.
 * Both touch hooks go through canSwipe, so when it is false the pager neither takes touches from
 * its children nor handles them itself.
 */
package com.xh.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (pages then change only from code or tabs); a
 * stylus never swipes it.
 */
public class ExtNoPenViewpager extends ViewPager {

    private boolean mSlide = true;

    public ExtNoPenViewpager(Context context) {
        super(context);
    }

    public ExtNoPenViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        mSlide = slide;
    }

    private boolean canSwipe(MotionEvent ev) {
        // Only the first pointer's tool type is checked.
        return mSlide && ev.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, super is not called, so the pager never intercepts and children get
        // the touch.
        return canSwipe(ev) && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSwipe(ev) && super.onTouchEvent(ev);
    }
}
