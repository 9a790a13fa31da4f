package frame.utils;

import com.xh.common.log.HLog;

/**
 * Debug log lines of the player tools.
 */
public class PLog {
    public static void d(String tag, String msg) {
        HLog.d(tag, msg);
    }
}
