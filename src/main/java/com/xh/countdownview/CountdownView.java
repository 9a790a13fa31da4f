/*
 * Runs a CountDownTimer with one-second ticks that writes the remaining time into the text. When
 * an interval listener is set, it is called once at least interval ms have passed since the last
 * report. start always cancels a previous timer first, and detaching from the window cancels it
 * too.
 */
package com.xh.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows the time left (mm:ss, or h:mm:ss) counting down to zero; an interval listener hears the
 * time left every given interval.
 */
public class CountdownView extends AppCompatTextView {

    public interface OnCountdownIntervalListener {
        void onInterval(CountdownView cv, long remainTime);
    }

    private CountDownTimer timer;
    private long interval;
    /**
     * Remaining time at the last report, or the start value before the first report.
     */
    private long lastReported;
    private OnCountdownIntervalListener intervalListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down from millis; a running count stops first. */
    public void start(long millis) {
        // Cancelling first keeps two timers from writing the text at once.
        stop();
        if (millis <= 0) {
            // Zero or a negative value shows 00:00 without any timer, so the listener is never
            // called.
            show(0);
            return;
        }
        lastReported = millis;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
                // Example: start(65000) with interval 10000 reports at the first tick with 55000
                // ms or less left. The next report comes once the time left is 10000 below that
                // tick's value.
                if (intervalListener != null && interval > 0 && lastReported - millisUntilFinished >= interval) {
                    lastReported = millisUntilFinished;
                    intervalListener.onInterval(CountdownView.this, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // The end shows 00:00 but calls no listener.
                show(0);
            }
        }.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * @param interval ms between two reports
     */
    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
        // Takes effect at the next tick of a running count. An interval of 0 or less turns reports
        // off.
        this.interval = interval;
        this.intervalListener = listener;
    }

    private void show(long millis) {
        // Integer division truncates, so 59999 ms shows 00:59. 3725000 ms gives h=1, m=2, s=5,
        // shown as 1:02:05.
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        // Hours appear only from one hour up; minutes and seconds always have two digits.
        setText(h > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s)
                : String.format(Locale.getDefault(), "%02d:%02d", m, s));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching the count is gone, and start must be called again to show one.
        stop();
    }
}
