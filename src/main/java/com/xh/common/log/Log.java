/*
 * Each level writes the message to android.util.Log, where a null becomes the text "null". It then
 * hands the tag, a one-letter level and the message to LogManager.
 */
package com.xh.common.log;

import com.xh.log.LogManager;

/**
 * Console log: android.util.Log, also shown by LogManager while its display is on.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
        // LogManager gets msg exactly as passed, so it may be null, not the String.valueOf text.
        LogManager.getInstance().append("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
        LogManager.getInstance().append("I", tag, msg);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
        LogManager.getInstance().append("V", tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
        LogManager.getInstance().append("W", tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
        LogManager.getInstance().append("E", tag, msg);
    }
}
