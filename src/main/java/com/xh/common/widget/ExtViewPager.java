/*
 * A ViewPager whose swiping can be turned off with setSlide. When it is off both touch hooks
 * return false without calling the pager, so children keep the touches and page changes come only
 * from code.
 */
package com.xh.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (pages then change only from code or tabs).
 */
public class ExtViewPager extends ViewPager {

    private boolean mSlide = true;

    public ExtViewPager(Context context) {
        super(context);
    }

    public ExtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        mSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits before super, so no drag starts while sliding is off.
        return mSlide && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false lets the touch go unhandled instead of moving the page.
        return mSlide && super.onTouchEvent(ev);
    }
}
