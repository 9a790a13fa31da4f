package com.xh.comm.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.xh.common.util.Utils;

/**
 * Screen facts shared by the simple screens.
 */
public class SimpleCommonUtils {

    /** Full screen width in px, system bars included. */
    public static int getRealWidth() {
        return realMetrics().widthPixels;
    }

    /** Full screen height in px, system bars included. */
    public static int getRealHeight() {
        return realMetrics().heightPixels;
    }

    /**
     * Touches made with more than one finger at once (palm, pinch) are not taken by the synced
     * screens.
     */
    public static boolean filterEvent(MotionEvent event) {
        return event != null && event.getPointerCount() > 1;
    }

    private static DisplayMetrics realMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
