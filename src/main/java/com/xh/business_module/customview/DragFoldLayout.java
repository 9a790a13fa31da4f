package com.xh.business_module.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.xh.business_module.R;

/**
 * Tool bar of the big-screen layouts that the user drags up and down; it stays inside its parent
 * and keeps the place where it was dropped.
 */
public class DragFoldLayout extends FrameLayout {

    private final int touchSlop;
    private float downRawY;
    /** The translationY the bar rests at; a drag starts from here. */
    private float currentY;
    private boolean dragging;

    public DragFoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The blue look of the bar. */
    public void blueStyle() {
        setBackgroundResource(R.drawable.drag_fold_layout_blue_bg);
    }

    /** Sets where the bar rests (as translationY) after it was moved from outside. */
    public void changeCurrentY(float y) {
        currentY = y;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    setTranslationY(inParent(currentY + ev.getRawY() - downRawY));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    currentY = getTranslationY();
                    dragging = false;
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Limits a translationY so the bar stays inside its parent. */
    private float inParent(float translationY) {
        if (!(getParent() instanceof View)) {
            return translationY;
        }
        int parentHeight = ((View) getParent()).getHeight();
        return Math.max(-getTop(), Math.min(translationY, parentHeight - getBottom()));
    }
}
