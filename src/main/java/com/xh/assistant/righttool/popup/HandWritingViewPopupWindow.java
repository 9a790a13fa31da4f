/*
 * Shows a handwriting tool panel for a given HandWritingView in a popup placed to the left of an
 * anchor view, with its top level with the anchor's top. dismiss is overridden as a no-op, so
 * outside touches and other dismiss calls leave it on screen, and close is what actually takes it
 * down.
 */
package com.xh.assistant.righttool.popup;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xh.common.base.BaseActivity;
import com.xh.handwritingtool.uils.InitialPenColor;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.xhcore.common.util.DensityUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

public class HandWritingViewPopupWindow extends PopupWindow {
    BaseActivity mActivity;
    HandWritingView mHandWritingView;
    HandWritingToolView mHandWritingToolView;
    /**
     * Each call builds a new tool view and replaces the popup content; the default pen colour is
     * set before resetUI.
     */
    public void show(BaseActivity activity, View view, HandWritingView handWritingView) {
        this.mActivity = activity;
        mHandWritingToolView = new HandWritingToolView(activity);
        mHandWritingToolView.setHandWritingView(handWritingView);
        mHandWritingToolView.setDefaultPenColor(InitialPenColor.COLOR_1749B3);
        mHandWritingToolView.resetUI();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setClippingEnabled(false);
        setContentView(mHandWritingToolView);
        setFocusable(false);
        setOutsideTouchable(true);
        // Outside touches are enabled together with a background, which PopupWindow relies on for
        // outside-touch handling on some platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        // Measured without constraints so that its width is known before showing, since the x
        // offset depends on it.
        mHandWritingToolView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] point = new int[2];
        view.getLocationInWindow(point);
        // x offset is the panel width plus 6dp to the left of the anchor; the y offset of -anchor
        // height lifts the popup from below the anchor to its top. E.g. width 200 and 6dp = 12px
        // at density 2 give -212.
        showAsDropDown(view,-mHandWritingToolView.getMeasuredWidth() - DensityUtil.dp2px(6.0F),-view.getHeight());
    }

    // Ignored on purpose: the popup only closes through close().
    @Override
    public void dismiss() {
    }

    /**
     * Goes straight to PopupWindow's dismiss, past the no-op override.
     */
    public void close() {
        super.dismiss();
    }
}
