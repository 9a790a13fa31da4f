package com.xh.common.util;

import android.view.View;
import android.view.ViewGroup;

import frame.utils.ScreenUtil;

/**
 * Keeps views below the status bar of screens drawn under a transparent status bar.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight() {
        return ScreenUtil.getStatusHeight(Utils.getContext());
    }

    /** Adds the status bar height to the view's top margin. */
    public static void setMarginWithStatusBarView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin += getStatusBarHeight();
            view.setLayoutParams(mlp);
        }
    }

    /** Adds the status bar height to the view's top padding. */
    public static void setPaddingWithStatusBarView(View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
