/*
 * SeekBar that snaps to even section marks when the user lets go. An internal platform listener
 * passes each change to OnProgressChangedListener as it happens. On release it snaps the value and
 * sends both the release and final callbacks. A setProgress from code sends only the final
 * callback, with fromUser false. The float progress is always the int progress widened.
 */
package com.xh.smartclasstch.createclassroom.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar split into sections: a drag ends on the nearest section mark. The listener hears every
 * change, the release, and the final value (also after a setProgress from code).
 */
public class BubbleSeekBar extends SeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar seekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar seekBar, int progress, float progressFloat, boolean fromUser);
    }

    private OnProgressChangedListener listener;
    /**
     * 0 by default, which means no snapping.
     */
    private int sectionCount;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set through super, so the events above reach the outside listener through this adapter
        // object.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: max 100 with 4 sections gives a step of 25. A release at 38 gives 38 /
                // 25 = 1.52, which rounds to 2, so the bar snaps to 50.
                int progress = nearestMark(getProgress());
                // Calls the platform setProgress directly, so the override below does not send a
                // second final callback with fromUser false.
                BubbleSeekBar.super.setProgress(progress);
                if (listener != null) {
                    listener.getProgressOnActionUp(BubbleSeekBar.this, progress, progress);
                    listener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, true);
                }
            }
        });
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The listener gets getProgress, the value after the platform clamps it to the range.
        // Example: setProgress(150) with max 100 reports 100.
        super.setProgress(progress);
        if (listener != null) {
            listener.getProgressOnFinally(this, getProgress(), getProgress(), false);
        }
    }

    private int nearestMark(int progress) {
        // Zero or fewer sections leaves the value as it is and avoids dividing by zero.
        if (sectionCount <= 0) {
            return progress;
        }
        float step = (float) getMax() / sectionCount;
        // The step can be fractional. Example: max 100 with 3 sections gives a step of 33.33, and
        // 60 gives 1.8, which rounds to 2; 66.67 then rounds to 67.
        return Math.round(Math.round(progress / step) * step);
    }
}
