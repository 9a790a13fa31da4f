/*
 * Every public method goes through one show method that keeps a single static Toast. It cancels
 * the previous toast before making the next, so quick calls replace each other instead of queuing.
 * Only the Safe variants move to the main thread through Utils.sHandler. The others must be called
 * on a thread that has a Looper.
 */
package com.xh.common.util;

import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts with the application context. The Safe variants may be called from any thread.
 */
public class ToastUtils {

    private static Toast sToast;

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showShort(int stringRes) {
        show(Utils.getString(stringRes), Toast.LENGTH_SHORT, false);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public static void showShortSafe(String msg) {
        runOnMain(() -> show(msg, Toast.LENGTH_SHORT, false));
    }

    public static void showLongSafe(String msg) {
        runOnMain(() -> show(msg, Toast.LENGTH_LONG, false));
    }

    public static void showBottomShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            Utils.sHandler.post(r);
        }
    }

    // One toast at a time: a new one replaces the one showing.
    private static void show(String msg, int duration, boolean bottom) {
        // Null or empty text shows nothing and leaves the current toast on screen.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(Utils.getContext(), msg, duration);
        if (bottom) {
            // Bottom toasts sit 48 dp above the bottom edge, converted to pixels.
            sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Utils.getPixelsFromDp(48));
        }
        sToast.show();
    }
}
