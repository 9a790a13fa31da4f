/*
 * Sends business messages through HLog under tags built on ZhLog, with suffixes such as _oper,
 * _task and _ppt. Only logNoToSave goes through Log, the console and LogManager path.
 */
package com.xh.common.log;

/**
 * Business log: console lines, most of them also saved to the operation log.
 */
public class ZhLog {

    private static final String TAG = "ZhLog";

    public static void log(String msg) {
        HLog.d(TAG, msg);
    }

    public static void logNoToSave(String msg) {
        Log.d(TAG, msg);
    }

    public static void operLogToSave(String msg) {
        HLog.i(TAG + "_oper", msg);
    }

    public static void importanceLogToSave(String msg) {
        HLog.important(TAG, msg);
    }

    public static void logTask(String msg) {
        HLog.d(TAG + "_task", msg);
    }

    public static void logppt(String msg) {
        HLog.d(TAG + "_ppt", msg);
    }

    /**
     * The caller's tag follows _ppt_, so the tag "page" gives ZhLog_ppt_page.
     */
    public static void logppt(String tag, String msg) {
        HLog.d(TAG + "_ppt_" + tag, msg);
    }
}
