/*
 * Static helpers that give the rest of the app the application context, resource lookups, a
 * main-looper handler and a fixed-size background thread pool, plus dp conversion, the app version
 * code and a popup position calculation. Every context-based helper reads through getContext(),
 * which returns the application object from XhBaseApplication. sHandler and mostExecutor are built
 * once, when the class is first loaded, and are shared by the classes that post work to them.
 */
package com.xh.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * App-wide helpers: the application context, resources, the main-thread handler and the shared
 * background executor.
 */
public class Utils {

    /** Handler on the main looper. */
    public static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** Shared executor for background work; its threads are daemons. */
    public static final ExecutorService mostExecutor = newExecutor("most", 8);

    /**
     * Builds a pool that never runs more than the given number of threads. Extra tasks wait in an
     * unbounded queue instead of being rejected.
     */
    static ExecutorService newExecutor(String name, int threads) {
        AtomicInteger count = new AtomicInteger();
        // Core and maximum size are equal, so the pool never grows past threads; idle threads are
        // kept for 30 seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), r -> {
            // Threads are named from the given name and a counter, e.g. most-1, most-2, which
            // makes them easy to spot in thread dumps.
            Thread t = new Thread(r, name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        // Lets even core threads end after 30 idle seconds, so an unused pool shrinks to no
        // threads instead of holding them for the life of the process.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static Context getContext() {
        return XhBaseApplication.getXhBaseApplication();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    /** The dimension in whole pixels. */
    public static int getDimension(int dimenRes) {
        // The cast drops the fraction, e.g. 12.75 px becomes 12.
        return (int) getContext().getResources().getDimension(dimenRes);
    }

    public static String getString(int stringRes) {
        return getContext().getString(stringRes);
    }

    public static String getString(int stringRes, Object... formatArgs) {
        return getContext().getString(stringRes, formatArgs);
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getPixelsFromDp(int dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The added 0.5 rounds to the nearest pixel before the cast, e.g. 3 dp at density 2.625
        // gives 7.875 + 0.5 = 8.375, so 8.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics) + 0.5f);
    }

    public static int getAppVersionCode() {
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Reports 0 when the package manager cannot find this app's own package.
            return 0;
        }
    }

    /**
     * Screen position {x, y} for a popup under the anchor, aligned with its left edge; above the
     * anchor when there is not enough room below.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        DisplayMetrics metrics = anchorView.getResources().getDisplayMetrics();
        // Measures the content with no size limits so its natural width and height are known
        // before it is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // Keeps the popup on screen horizontally, e.g. screen 1080 wide, popup 400, anchor at x
        // 900 gives min(900, 680) = 680; a popup wider than the screen is pinned to 0.
        int x = Math.max(0, Math.min(anchorLoc[0], metrics.widthPixels - windowWidth));
        // Opens upward when the room below the anchor is smaller than the popup, e.g. screen 1920
        // high, anchor at y 1700 and 100 tall leaves 120, less than a 300-high popup, so y = 1700
        // - 300 = 1400.
        boolean showUp = metrics.heightPixels - anchorLoc[1] - anchorHeight < windowHeight;
        int y = showUp ? anchorLoc[1] - windowHeight : anchorLoc[1] + anchorHeight;
        return new int[]{x, y};
    }
}
