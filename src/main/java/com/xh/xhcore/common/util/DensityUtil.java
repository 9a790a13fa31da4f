/*
 * Converts dp to pixels as density times dp plus 0.5, truncated, so positive results round to
 * nearest: 3 dp at density 1.75 gives 5.75, so 5 px.
 */
package com.xh.xhcore.common.util;

import android.content.Context;

import com.xh.common.util.Utils;

/**
 * dp to px with the application's display density.
 */
public class DensityUtil {

    /**
     * Uses the application context's density.
     */
    public static int dp2px(float dp) {
        float density = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
