package com.xh.signtip.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Countdown on the main thread: reports the remaining milliseconds once a second, the last time
 * with 0. A length of 0 or less reports 0 at once.
 */
public class RemainTimerTask {

    public interface OnRemainListener {
        void onRemain(long remainMillis);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OnRemainListener mListener;
    private final long mEndTime;
    private boolean mCleared;

    /**
     * @param seconds length of the countdown
     */
    public RemainTimerTask(long seconds, OnRemainListener listener) {
        mListener = listener;
        mEndTime = System.currentTimeMillis() + Math.max(0, seconds) * 1000;
        mHandler.post(this::tick);
    }

    private void tick() {
        if (mCleared) {
            return;
        }
        long remain = Math.max(0, mEndTime - System.currentTimeMillis());
        // round up to whole seconds so the first report is the full length
        long shown = (remain + 999) / 1000 * 1000;
        mListener.onRemain(shown);
        if (shown > 0) {
            mHandler.postDelayed(this::tick, Math.min(1000, remain));
        }
    }

    /**
     * Stops the countdown; nothing more is reported.
     */
    public void clearAll() {
        mCleared = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
