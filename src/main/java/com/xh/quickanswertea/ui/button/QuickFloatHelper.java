/*
 * Wraps one lazily created QuickBtnLayout and remembers the click listener, so the listener also
 * reaches a layout created later. Because the layout is reused, its dragged position carries over
 * between show calls until close resets it. clearAll drops the layout, so the next show starts
 * from the default or passed location.
 */
package com.xh.quickanswertea.ui.button;

import android.view.View;

import com.xh.common.base.BaseActivity;

public class QuickFloatHelper {
    private QuickBtnLayout mQuickBtnLayout;
    private View.OnClickListener mOnClickListener;

    public void show(BaseActivity currentActivity, int[] location) {
        if (mQuickBtnLayout == null) {
            mQuickBtnLayout = new QuickBtnLayout(currentActivity);
        }
        // A null location becomes -1, which makes the layout fall back to its bottom-right
        // default.
        mQuickBtnLayout.show(currentActivity, location == null ? -1 : location[0], location == null ? -1 : location[1]);
        if (mOnClickListener != null) {
            mQuickBtnLayout.setOnClickListener(mOnClickListener);
        }
    }

    public void setEnable(boolean enable) {
        mQuickBtnLayout.setEnable(enable);
    }

    /**
     * Hides only when isDismiss is true; false leaves the button as it is.
     */
    public void dismiss(boolean isDismiss) {
        if (mQuickBtnLayout != null) {
            if (isDismiss) {
                mQuickBtnLayout.hide();
            }
        }
    }
    public void close() {
        if (mQuickBtnLayout != null) {
            mQuickBtnLayout.resetInfo();
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        if (mQuickBtnLayout != null) {
            mQuickBtnLayout.setOnClickListener(listener);
        }
    }

    public boolean isShow() {
        return mQuickBtnLayout != null && mQuickBtnLayout.isShow();
    }

    public void clearAll() {
        if (mQuickBtnLayout != null) {
            mQuickBtnLayout.clearAll();
        }
        mQuickBtnLayout = null;
        mOnClickListener = null;
    }
}
