/*
 * Static shortcuts that post runnables, now or after a delay, to the main-looper handler shared in
 * Utils.
 */
package com.xh.common.util;

/**
 * Posts work to the main thread.
 */
public class ViewHandler {

    public static void runOnMain(Runnable runnable) {
        Utils.sHandler.post(runnable);
    }

    public static void runOnMainDelayed(Runnable runnable, long delayMillis) {
        Utils.sHandler.postDelayed(runnable, delayMillis);
    }
}
