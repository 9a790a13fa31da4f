package com.xh.hoverbtntea.assist;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.animation.DecelerateInterpolator;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.BtnTopLayout;
import com.xh.hoverbtntea.view.BtnContentView;
import com.xh.hoverbtntea.view.KeepSizeGroup;
import com.xh.hoverbtntea.view.StretchImgView;

import frame.view.RadiusView;

/**
 * Folds and unfolds the floating panel. The fold progress runs from 0 (open: icons with their
 * labels, full countdown) to 1 (folded: icons only, minutes only) and is pushed to every part of
 * the panel.
 */
public class BtnAnimAssist {

    private static final int ANIM_TIME = 300;
    /**
     * Shade behind the handle: light while open, darker while folded.
     */
    private static final int SHADE_OPEN = 0x14000000;
    private static final int SHADE_FOLD = 0x33000000;

    private BtnLayout mBtnLayout;
    private BtnContentView mContentView;
    private BtnTopLayout mBtnTopLayout;
    private KeepSizeGroup mKeepSizeGroup;
    private RadiusView mDirectBg;
    private StretchImgView mDirect;

    private ValueAnimator mAnimator;
    private float mValue = 0f;
    private boolean isFold = false;

    public BtnAnimAssist(BtnLayout btnLayout, Activity activity, BtnContentView contentView, BtnTopLayout topLayout,
                         KeepSizeGroup keepSizeGroup, RadiusView directBg, StretchImgView direct) {
        mBtnLayout = btnLayout;
        mContentView = contentView;
        mBtnTopLayout = topLayout;
        mKeepSizeGroup = keepSizeGroup;
        mDirectBg = directBg;
        mDirect = direct;
        applyValue(mValue);
    }

    /**
     * Folds an open panel or opens a folded one.
     */
    public void switchNextStatus(Activity activity) {
        if (mBtnLayout != null && mBtnLayout.hasTouch()) {
            return;
        }
        isFold = !isFold;
        cancelAnim();
        mAnimator = ValueAnimator.ofFloat(mValue, isFold ? 1f : 0f);
        mAnimator.setDuration(ANIM_TIME);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> applyValue((float) animation.getAnimatedValue()));
        mAnimator.start();
    }

    /**
     * Pushes the current progress again, e.g. after buttons were shown, hidden or rebuilt.
     */
    public void refreshMenuStatus(Activity activity) {
        applyValue(mValue);
        if (mContentView != null) {
            mContentView.requestLayout();
        }
    }

    private void applyValue(float value) {
        mValue = value;
        if (mKeepSizeGroup != null) {
            mKeepSizeGroup.setValue(value);
        }
        if (mBtnTopLayout != null) {
            mBtnTopLayout.setTargetValue(value);
        }
        if (mDirect != null) {
            mDirect.setStretch(value);
        }
        if (mDirectBg != null) {
            mDirectBg.setColor(value >= 0.5f ? SHADE_FOLD : SHADE_OPEN);
        }
    }

    private void cancelAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    public void clearAll() {
        cancelAnim();
        mBtnLayout = null;
        mContentView = null;
        mBtnTopLayout = null;
        mKeepSizeGroup = null;
        mDirectBg = null;
        mDirect = null;
    }
}
