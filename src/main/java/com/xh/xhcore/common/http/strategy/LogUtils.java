/*
 * Wraps Android Log at debug and error level; String.valueOf turns a null message into the text
 * "null".
 */
package com.xh.xhcore.common.http.strategy;

/**
 * Console log of the core library.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
