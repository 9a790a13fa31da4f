package com.xh.common.log;

/**
 * Local console log only; nothing is saved.
 */
public class LLog {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
