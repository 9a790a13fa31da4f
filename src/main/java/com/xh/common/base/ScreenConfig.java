package com.xh.common.base;

import android.util.DisplayMetrics;

import com.xh.common.util.Utils;

/**
 * Device class from the screen size: big screens (classroom displays, 20 inches and more) use
 * the big-screen layouts and sign in by scanning a WeChat QR code.
 */
public class ScreenConfig {

    private static final double BIG_SCREEN_INCHES = 20;

    public static boolean isBigScreen() {
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h) >= BIG_SCREEN_INCHES;
    }

    /** Big-screen style, with the WeChat QR code. */
    public static boolean isShowWxQrCode() {
        return isBigScreen();
    }

    /** The start waits for a WeChat sign-in on big screens. */
    public static boolean needWxLogin() {
        return isShowWxQrCode();
    }
}
