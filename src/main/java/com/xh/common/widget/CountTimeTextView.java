/*
 * A text view that shows the time since startTime and, if enabled, a round background and a border
 * arc that fills once a minute. The clock in currentTime stands still while paused; while running,
 * getCurrentTime adds the elapsed-realtime since runningSince. onResume and onPause start and stop
 * a tick that redraws the text once per second, and attaching and detaching the view repost or
 * remove that tick. Times are milliseconds, and the text is always derived from getShownSeconds.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time since a start as mm:ss (hh:mm:ss past an hour). Its clock (currentTime) runs
 * while resumed and stands while paused; the shown time is currentTime - startTime.
 */
public class CountTimeTextView extends AppCompatTextView {

    /**
     * Interval between redraws of the text while running.
     */
    private static final long TICK_MS = 1000;

    private long startTime;
    /**
     * Clock value at the moment runningSince was taken, or the frozen value while paused.
     */
    private long currentTime;
    /**
     * Elapsed-realtime mark from which running time is added to currentTime; elapsed-realtime is
     * used so changes to the wall clock do not move it.
     */
    private long runningSince;
    private boolean running;
    private boolean drawBackground;
    private boolean hasHorseRace;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint racePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Redraws the text and posts itself again only while running, so a pause ends the loop.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refreshText();
            if (running) {
                postDelayed(this, TICK_MS);
            }
        }
    };

    public CountTimeTextView(Context context) {
        this(context, null);
    }

    public CountTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Start and clock begin equal, so the view first shows 00:00.
        currentTime = System.currentTimeMillis();
        startTime = currentTime;
        bgPaint.setColor(0x33000000);
        racePaint.setStyle(Paint.Style.STROKE);
        // Border about 2 dp thick on any screen density.
        racePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        racePaint.setColor(0xFF68B285);
        refreshText();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        refreshText();
    }

    public long getStartTime() {
        return startTime;
    }

    /** Sets the clock; it runs on from here when resumed. */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
        // Resets the mark so that time counted while running starts from the new value.
        runningSince = SystemClock.elapsedRealtime();
        refreshText();
    }

    public long getCurrentTime() {
        // Example: currentTime 10000 with runningSince 5000 and elapsed-realtime now 8000 gives
        // 13000.
        return running ? currentTime + SystemClock.elapsedRealtime() - runningSince : currentTime;
    }

    public void onResume() {
        if (!running) {
            running = true;
            runningSince = SystemClock.elapsedRealtime();
            // Removes any pending tick first so a second resume cannot start two loops.
            removeCallbacks(tick);
            postDelayed(tick, TICK_MS);
        }
        refreshText();
    }

    public void onPause() {
        if (running) {
            // Folds the running time into currentTime before clearing running, because
            // getCurrentTime reads running; in the other order the elapsed time would be lost.
            currentTime = getCurrentTime();
            running = false;
            removeCallbacks(tick);
        }
        refreshText();
    }

    public boolean isRunning() {
        return running;
    }

    public void setLeftDrawable(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /** Draws a round dark background behind the time. */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    /** Draws a border that goes round once a minute while the clock runs. */
    public void setHasHorseRace(boolean hasHorseRace) {
        this.hasHorseRace = hasHorseRace;
        invalidate();
    }

    /** Seconds shown now. */
    public long getShownSeconds() {
        // Negative spans, a start after the clock, show as zero; milliseconds are turned into
        // whole seconds.
        return Math.max(0, getCurrentTime() - startTime) / 1000;
    }

    private void refreshText() {
        long s = getShownSeconds();
        // Example: 125 s shows 02:05, and 3725 s shows 01:02:05.
        String text = s >= 3600
                ? String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully round ends.
        float r = getHeight() / 2f;
        rect.set(1, 1, getWidth() - 1, getHeight() - 1);
        if (drawBackground) {
            canvas.drawRoundRect(rect, r, r, bgPaint);
        }
        if (hasHorseRace && running) {
            // Example: 15 s into a minute gives a 90-degree arc; -90 starts it at the top.
            float sweep = 360f * (getShownSeconds() % 60) / 60f;
            canvas.drawArc(rect, -90, sweep, false, racePaint);
        }
        // Draws the text last so it sits over the background and the arc.
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the tick, so a running clock restarts it at once on return.
        if (running) {
            removeCallbacks(tick);
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick so no redraws are posted to a detached view.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
