/*
 * Each method writes to Log at its level, then forwards a copy prefixed as level letter, slash,
 * tag and colon to OperationLogHelper.startOperationLogService. For example, d("Net", "ok") logs
 * "ok" under tag Net and forwards "D/Net: ok".
 */
package com.xh.common.log;

/**
 * @描述： 统计日志
 */
public class HLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
        message = "D/" + tag + ": " + message;
        OperationLogHelper.getInstance().startOperationLogService(message);

    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
        message = "E/" + tag + ": " + message;
        OperationLogHelper.getInstance().startOperationLogService(message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
        message = "V/" + tag + ": " + message;
        OperationLogHelper.getInstance().startOperationLogService(message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
        message = "I/" + tag + ": " + message;
        OperationLogHelper.getInstance().startOperationLogService(message);
    }

    /**
     * message打印 上报log
     *
     * @param tag
     * @param message
     */
    public static void logInOper(String tag, String message) {
        // Writes the console line through LLog rather than Log, while the forwarded copy still
        // gets the I/ prefix.
        LLog.i(tag, message);
        message = "I/" + tag + ": " + message;
        OperationLogHelper.getInstance().startOperationLogService(message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
        message = "W/" + tag + ": " + message;
        OperationLogHelper.getInstance().startOperationLogService(message);
    }

    public static void important(String tag, String message) {
        tag="**important"+tag;
        Log.w(tag, message);
        message = "W/" + tag + ": " + message;
        OperationLogHelper.getInstance().startOperationLogService(message);
    }


}
