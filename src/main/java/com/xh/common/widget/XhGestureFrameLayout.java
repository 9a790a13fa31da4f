/*
 * Feeds touch events to a ScaleGestureDetector and applies the running, clamped scale to every
 * child's scaleX and scaleY. Touches with more than one finger are taken from the children, so
 * that pinches reach the detector. Single-finger touches go to the children as usual.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame whose content can be zoomed with two fingers (1x to 4x); all children scale together,
 * so an image and the strokes over it stay aligned.
 */
public class XhGestureFrameLayout extends FrameLayout {

    private static final float MAX_SCALE = 4f;
    /**
     * The product of all detector factors so far, kept between 1 and MAX_SCALE. It is not reset
     * between gestures.
     */
    private float mScale = 1f;

    private final ScaleGestureDetector mScaleDetector;

    public XhGestureFrameLayout(Context context) {
        this(context, null);
    }

    public XhGestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at 3.5 with a factor of 1.2, the product is 4.2 and is held at 4.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.setScaleX(mScale);
                    child.setScaleY(mScale);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a second finger is down, the layout takes the gesture away from its children.
        return ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Returns true so the later events of the gesture keep arriving here.
        return true;
    }
}
