package frame.utils;

import android.util.Log;

/**
 * Log lines grouped under a parent tag: "parent/tag: msg".
 */
public class MLog {

    public static void d(String parentTag, String tag, String msg) {
        Log.d(parentTag, tag + ": " + msg);
    }
}
