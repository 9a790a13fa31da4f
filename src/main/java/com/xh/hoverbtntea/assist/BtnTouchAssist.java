/*
 * Handles touches on the handle view. A move beyond the system touch slop starts a drag that sets
 * the panel's top offset, kept inside its parent. A release without a drag counts as a tap and
 * runs the given action. hasTouch reports whether a finger is down. fixToMinTop pins the offset to
 * zero and blocks new drags until releaseMinTop is called. clearAll detaches the touch listener
 * and drops the view references.
 */
package com.xh.hoverbtntea.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.xh.hoverbtntea.BtnTopLayout;
import com.xh.hoverbtntea.view.BtnContentView;
import com.xh.hoverbtntea.view.StretchImgView;

import frame.utils.ScreenUtil;

/**
 * Lets the teacher drag the floating panel up and down by its handle; a tap on the handle runs the
 * given action (fold or open). While the panel shows only the countdown it is pinned to the top.
 */
public class BtnTouchAssist {

    private BtnContentView mContentView;
    private BtnTopLayout mBtnTopLayout;
    private StretchImgView mDirect;
    private Runnable mOnDirectClick;
    private final int mTouchSlop;
    private final int mScreenHeight;

    private boolean isTouching;
    private boolean isDragging;
    private boolean isFixToMinTop;
    private float mDownRawY;
    /**
     * Offset and finger position saved at ACTION_DOWN; each move is measured from these, so the
     * panel follows the finger without the drift that summed deltas would cause.
     */
    private float mDownTop;

    @SuppressLint("ClickableViewAccessibility")
    public BtnTouchAssist(Activity activity, BtnContentView contentView, BtnTopLayout topLayout,
                          StretchImgView direct, Runnable onDirectClick) {
        mContentView = contentView;
        mBtnTopLayout = topLayout;
        mDirect = direct;
        mOnDirectClick = onDirectClick;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mScreenHeight = ScreenUtil.getContentHeight(activity);
        mDirect.setOnTouchListener(this::onTouch);
    }

    private boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                isDragging = false;
                mDownRawY = event.getRawY();
                mDownTop = mContentView.getTopOffset();
                // Returning true on ACTION_DOWN makes the view receive the MOVE and UP events of
                // this gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - mDownRawY;
                // Once a drag starts it stays on until the finger lifts, even if the finger moves
                // back within the slop; while the panel is pinned no drag can start.
                if (!isDragging && Math.abs(dy) > mTouchSlop && !isFixToMinTop) {
                    isDragging = true;
                }
                if (isDragging) {
                    mContentView.setTopOffset(limitTop(mDownTop + dy));
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean wasDragging = isDragging;
                isTouching = false;
                isDragging = false;
                // A gesture that never passed the slop is a tap; a cancelled gesture runs nothing.
                if (!wasDragging && mOnDirectClick != null) {
                    mOnDirectClick.run();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                isDragging = false;
                return true;
            default:
                return false;
        }
    }

    private float limitTop(float top) {
        // The screen the panel is on now; the height read at creation is only a fallback.
        View parent = (View) mContentView.getParent();
        // Example: a parent 800 px high and a panel 200 px high keep the top within 0 to 600, so a
        // wanted top of 700 gives 600 and -30 gives 0. A panel taller than its parent gets a max
        // of 0 and stays at the top.
        int height = parent != null && parent.getHeight() > 0 ? parent.getHeight() : mScreenHeight;
        float max = Math.max(0, height - mContentView.getHeight());
        return Math.max(0, Math.min(top, max));
    }

    public boolean hasTouch() {
        return isTouching;
    }

    /**
     * Pins the panel to the top and stops dragging until released.
     */
    public void fixToMinTop() {
        isFixToMinTop = true;
        if (mContentView != null) {
            mContentView.setTopOffset(0);
        }
    }

    public void releaseMinTop() {
        isFixToMinTop = false;
    }

    public void clearAll() {
        if (mDirect != null) {
            mDirect.setOnTouchListener(null);
        }
        isTouching = false;
        isDragging = false;
        mContentView = null;
        mBtnTopLayout = null;
        mDirect = null;
        mOnDirectClick = null;
    }
}
