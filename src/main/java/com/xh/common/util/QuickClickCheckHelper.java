/*
 * Throttles clicks app-wide through one shared instance. It keeps three separate timestamps, one
 * per window, so a click only counts against the window its caller checks.
 */
package com.xh.common.util;

import android.os.SystemClock;

/**
 * Drops clicks that come too soon after the last accepted one: 500 ms, middle 1 s, long 2 s.
 */
public class QuickClickCheckHelper {

    private static final QuickClickCheckHelper INSTANCE = new QuickClickCheckHelper();

    private long lastClick;
    private long lastMiddleClick;
    private long lastLongClick;

    public static QuickClickCheckHelper getInstance() {
        return INSTANCE;
    }

    /** True when the click should be ignored. */
    public synchronized boolean interceptQuickClickEvent() {
        // elapsedRealtime is monotonic, so changing the wall clock does not shorten or stretch the
        // window.
        long now = SystemClock.elapsedRealtime();
        // Zero means no click has been accepted yet. Rejected clicks do not move lastClick, so
        // clicks at 1000, 1400 and 1600 ms are accepted, ignored and accepted (1600 - 1000 = 600).
        if (lastClick != 0 && now - lastClick < 500) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public synchronized boolean interceptMiddleQuickClickEvent() {
        long now = SystemClock.elapsedRealtime();
        if (lastMiddleClick != 0 && now - lastMiddleClick < 1000) {
            return true;
        }
        lastMiddleClick = now;
        return false;
    }

    public synchronized boolean interceptLongQuickClickEvent() {
        long now = SystemClock.elapsedRealtime();
        if (lastLongClick != 0 && now - lastLongClick < 2000) {
            return true;
        }
        lastLongClick = now;
        return false;
    }
}
