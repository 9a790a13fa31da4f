/*
 * Keeps the latest log lines and shows them in a text strip along the bottom of an activity. init
 * adds the strip and enables collection. append may be called from any thread: it stores lines
 * under a lock on the deque and posts refresh to the main thread, which copies them into the
 * strip. clearAll stops collection, drops the lines and removes the strip on the main thread.
 */
package com.xh.log;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

/**
 * Developer log display: while on, the latest log lines are shown over the activity it was
 * turned on from.
 */
public class LogManager {

    private static final int MAX_LINES = 50;
    private static final LogManager INSTANCE = new LogManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<String> lines = new ArrayDeque<>();
    /**
     * Read by append on caller threads without a lock; volatile makes a change from init or
     * clearAll visible to them.
     */
    private volatile boolean init;
    /**
     * A weak reference so the manager does not keep the activity's view alive; once it is
     * collected, refresh does nothing.
     */
    private WeakReference<TextView> overlay;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return init;
    }

    /** Turns the display on over the given activity. */
    public void init(Context context) {
        init = true;
        // With a non-Activity context, lines are still collected but nothing is shown.
        if (context instanceof Activity) {
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            TextView tv = new TextView(context);
            tv.setTextColor(Color.GREEN);
            tv.setBackgroundColor(0x88000000);
            tv.setTextSize(10);
            tv.setClickable(false);
            content.addView(tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            overlay = new WeakReference<>(tv);
            // Fills the new strip at once with lines collected before it existed.
            refresh();
        }
    }

    /** Turns the display off and drops the collected lines. */
    public void clearAll() {
        init = false;
        synchronized (lines) {
            lines.clear();
        }
        // The strip to remove is captured now, because the removal runs later on the main thread.
        final WeakReference<TextView> old = overlay;
        mainHandler.post(() -> {
            TextView tv = old == null ? null : old.get();
            if (tv != null && tv.getParent() instanceof ViewGroup) {
                ((ViewGroup) tv.getParent()).removeView(tv);
            }
            // Clears the field only if no newer init has replaced the strip since clearAll was
            // called, so a fresh strip keeps its reference.
            if (overlay == old) {
                overlay = null;
            }
        });
    }

    /** A new start begins without a display left on from an earlier one. */
    public void checkToReset() {
        if (init) {
            clearAll();
        }
    }

    public void append(String level, String tag, String msg) {
        if (!init) {
            return;
        }
        synchronized (lines) {
            lines.addLast(level + "/" + tag + ": " + msg);
            // Drops the oldest lines beyond 50: the 51st append removes the first line.
            while (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
        }
        // TextView may only be changed on the main thread, so the redraw is posted there rather
        // than done by the caller.
        mainHandler.post(this::refresh);
    }

    private void refresh() {
        TextView tv = overlay == null ? null : overlay.get();
        if (tv == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        synchronized (lines) {
            for (String line : lines) {
                sb.append(line).append('\n');
            }
        }
        tv.setText(sb);
    }
}
