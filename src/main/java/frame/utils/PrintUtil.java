package frame.utils;

import android.util.Log;

/**
 * Debug output of who called.
 */
public class PrintUtil {

    private PrintUtil() {
    }

    /** Logs the callers of the calling method, at most depth frames. */
    public static void printCallStack(String tag, int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        StringBuilder sb = new StringBuilder("call stack:");
        // frame 0 is this method
        for (int i = 1; i < stack.length && i <= depth; i++) {
            sb.append("\n    at ").append(stack[i]);
        }
        Log.d(tag, sb.toString());
    }
}
