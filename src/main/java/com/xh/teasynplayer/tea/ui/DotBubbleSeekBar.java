/*
 * Keeps its own copy of the dot list. Each time progress moves forward, it compares the old and
 * new positions with every dot's offset and fires announce and start callbacks on a single
 * OnDotStatusListner. mInitatedOffsets records the offsets already started, so a dot fires once
 * per pass. A new dot list, or the end of a drag, forgets the entries at or after the current
 * position so they can fire again. A finger lifted near a drawn dot jumps the thumb to that dot
 * and fires click callbacks instead of a normal seek. onDraw paints each dot as a circle placed by
 * offset over max.
 */
package com.xh.teasynplayer.tea.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import com.xh.teasynplayer.bean.MarkpointRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress bar of the courseware player that shows the dots placed on the timeline. As playback
 * passes a dot it announces it a few seconds before and then starts it once; a tap near a dot
 * selects it. Progress is in milliseconds.
 */
public class DotBubbleSeekBar extends SeekBar {

    /**
     * How long before a dot it is announced.
     */
    private static final int PRE_DOT_MS = 5000;
    /**
     * Two dots are at the same place when closer than this.
     */
    private static final int SAME_PLACE_MS = 1000;

    /**
     * Callbacks name a dot by its index in this list, and indexNear returns the first match, so
     * when two dots fall within tolerance the earlier entry wins.
     */
    private final List<MarkpointRes> mDotBeanList = new ArrayList<>();
    /**
     * Offsets of the dots already started in this run of playback.
     */
    private final List<Integer> mInitatedOffsets = new ArrayList<>();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDotClickListener mOnDotClickListener;
    private OnDotStatusListner mOnDotStatusListner;
    private OnSeekBarChangeListener mOnProgressChangeListener;
    private boolean isShowHint;
    private boolean isSync;
    /**
     * When false, any touch that misses a dot is consumed without reaching the SeekBar, so the
     * thumb cannot be dragged.
     */
    private boolean isTouchToSeek = true;
    /**
     * Offset of the dot being announced, or -1 when none; resetNotInitateDot uses it to send the
     * matching end of the announcement.
     */
    private int mPreDotOffset = -1;
    /**
     * Last value reported to onProgressDotStatus, so unforced checks report only a change; it
     * starts true, so the first unforced check reports only when a dot is already near.
     */
    private boolean mLastCanDot = true;

    public DotBubbleSeekBar(Context context) {
        super(context);
        init();
    }

    public DotBubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotBubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDotPaint.setColor(0xFFFFB020);
        // Outside listeners are reached through setOnProgressChangeListener and forwarded from
        // here, which keeps this wrapper as the SeekBar's own listener.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Runs before the outer listener, so after a drag back the dots ahead of the new
                // position are armed again before the caller reacts.
                resetNotInitateDot();
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setOnProgressChangeListener(OnSeekBarChangeListener listener) {
        mOnProgressChangeListener = listener;
    }

    public void setOnDotClickListener(OnDotClickListener listener) {
        mOnDotClickListener = listener;
    }

    public void setOnDotStatusListner(OnDotStatusListner listener) {
        mOnDotStatusListner = listener;
    }

    /**
     * The list is copied, and null gives an empty list; the reset runs before onDotsChanged so
     * that announcements from the old list end first.
     */
    public void setDotBeanList(List<MarkpointRes> dotBeanList) {
        mDotBeanList.clear();
        if (dotBeanList != null) {
            mDotBeanList.addAll(dotBeanList);
        }
        resetNotInitateDot();
        onDotsChanged();
    }

    /**
     * Returns the live internal list, so a caller's changes affect drawing and checks but fire no
     * callback until the next onDotsChanged.
     */
    public List<MarkpointRes> getDotBeanList() {
        return mDotBeanList;
    }

    public void addDotIcon(MarkpointRes markpointRes) {
        mDotBeanList.add(markpointRes);
        onDotsChanged();
    }

    /**
     * Replaces only the first entry whose id equals the new one's; with no match the list stays
     * the same, but onDotsChanged still fires.
     */
    public void updateDotIcon(MarkpointRes markpointRes) {
        for (int i = 0; i < mDotBeanList.size(); i++) {
            String id = mDotBeanList.get(i).getCwpMarkpointId();
            if (id != null && id.equals(markpointRes.getCwpMarkpointId())) {
                mDotBeanList.set(i, markpointRes);
                break;
            }
        }
        onDotsChanged();
    }

    /**
     * Forcing checkCanDot re-reports the can-dot status at the current position even when it has
     * not changed, because the dot set under it may have.
     */
    private void onDotsChanged() {
        if (mOnDotStatusListner != null) {
            mOnDotStatusListner.onDotSizeChange(mDotBeanList.size());
        }
        checkCanDot(getProgress(), true);
        invalidate();
    }

    /**
     * Forgets which dots after the current position were already started, so they start again when
     * playback reaches them (after a seek back, or when sync is locked again).
     */
    public void resetNotInitateDot() {
        // Offsets strictly below the current progress stay marked, so a dot exactly at the
        // position fires again. Example: started {2000, 8000} at progress 5000 keeps {2000}.
        int progress = getProgress();
        List<Integer> keep = new ArrayList<>();
        for (Integer offset : mInitatedOffsets) {
            if (offset < progress) {
                keep.add(offset);
            }
        }
        mInitatedOffsets.clear();
        mInitatedOffsets.addAll(keep);
        // The index can be -1 if the announced dot is no longer in the list.
        if (mPreDotOffset != -1 && mOnDotStatusListner != null) {
            mOnDotStatusListner.onPreInitateDot(indexOfOffset(mPreDotOffset), 0, false);
        }
        mPreDotOffset = -1;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Read before super.setProgress so the move can be compared; checkDots gets the requested
        // value, not the value the SeekBar clamps to max.
        int old = getProgress();
        super.setProgress(progress);
        if (mDotBeanList == null) {
            // Called by the SeekBar constructor, before this view's fields are set.
            return;
        }
        checkCanDot(progress, false);
        // Only forward moves run checkDots, so seeking back starts nothing, while a jump forward
        // starts every dot it skips over.
        if (progress > old) {
            checkDots(old, progress);
        }
    }

    /**
     * Announces the next dot within PRE_DOT_MS and starts every dot passed between the two
     * positions.
     */
    private void checkDots(int from, int to) {
        if (mOnDotStatusListner == null) {
            return;
        }
        // Example: a move from 10000 to 10500 starts a dot at 10300; a dot at 13200 is 2700 ms
        // ahead and is announced with (2700+999)/1000 = 3 seconds. When several dots lie in the
        // window, mPreDotOffset keeps the last one in list order.
        for (int i = 0; i < mDotBeanList.size(); i++) {
            MarkpointRes dot = mDotBeanList.get(i);
            int offset = dot.getOffset();
            if (mInitatedOffsets.contains(offset)) {
                continue;
            }
            // Exclusive at from and inclusive at to, so a dot starts when progress lands exactly
            // on it and not again on the next tick. A second dot with the same offset is then
            // skipped by the contains check above.
            if (offset > from && offset <= to) {
                mInitatedOffsets.add(offset);
                if (mPreDotOffset == offset) {
                    mPreDotOffset = -1;
                }
                mOnDotStatusListner.onInitateDot(i, dot, false, true);
            } else if (offset > to && offset - to <= PRE_DOT_MS) {
                mPreDotOffset = offset;
                int seconds = (offset - to + 999) / 1000;
                mOnDotStatusListner.onPreInitateDot(i, seconds, true);
            }
        }
    }

    private void checkCanDot(int progress, boolean force) {
        // A dot blocks placement when it is strictly less than 1000 ms away: with a dot at 5000,
        // progress 4001 to 5999 gives false and 4000 gives true.
        boolean canDot = indexNear(progress, SAME_PLACE_MS) == -1;
        if ((force || canDot != mLastCanDot) && mOnDotStatusListner != null) {
            mOnDotStatusListner.onProgressDotStatus(progress, canDot);
        }
        mLastCanDot = canDot;
    }

    private int indexNear(int position, int tolerance) {
        for (int i = 0; i < mDotBeanList.size(); i++) {
            if (Math.abs(mDotBeanList.get(i).getOffset() - position) < tolerance) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Converts the hit radius from pixels to ms, using the touch slop or the drawn dot radius,
     * whichever is larger. Example: 24 px over a 1000 px track with max 600000 gives 14400 ms. The
     * result never goes below SAME_PLACE_MS, which is also used when the view has no width.
     */
    private int touchToleranceMs() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float radius = Math.max(ViewConfiguration.get(getContext()).getScaledTouchSlop(), Math.max(3, getHeight() / 6f));
        return width <= 0 ? SAME_PLACE_MS : Math.max(SAME_PLACE_MS, (int) (radius * getMax() / width));
    }

    private int indexOfOffset(int offset) {
        for (int i = 0; i < mDotBeanList.size(); i++) {
            if (mDotBeanList.get(i).getOffset() == offset) {
                return i;
            }
        }
        return -1;
    }

    public void setShowHint(boolean showHint) {
        isShowHint = showHint;
        invalidate();
    }

    public void hideHint() {
        isShowHint = false;
        invalidate();
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setTouchToSeek(boolean touchToSeek) {
        isTouchToSeek = touchToSeek;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Only the finger lift is tested, so a drag still moves the thumb through super, and a
        // lift near a dot then snaps to it.
        if (event.getAction() == MotionEvent.ACTION_UP && getMax() > 0 && getWidth() > 0) {
            int position = positionAt(event.getX());
            int index = indexNear(position, touchToleranceMs());
            if (index != -1) {
                MarkpointRes dot = mDotBeanList.get(index);
                // Calls super to skip this class's override, so the tapped dot is neither started
                // by checkDots nor added to mInitatedOffsets; it is reported below with isAuto
                // false.
                super.setProgress(dot.getOffset());
                // Sends the lift as a cancel so the SeekBar ends its touch handling without its
                // lift handling, which would move progress to the raw touch x and undo the snap.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (mOnDotClickListener != null) {
                    mOnDotClickListener.onDotClick(index);
                }
                if (mOnDotStatusListner != null) {
                    mOnDotStatusListner.onInitateDot(index, dot, false, false);
                }
                return true;
            }
        }
        if (!isTouchToSeek) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Example: left padding 20, track width 1000, x 520 and max 600000 give a ratio of 0.5 and a
     * position of 300000; a touch outside the track is clamped to 0 or max.
     */
    private int positionAt(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float ratio = width <= 0 ? 0 : (x - getPaddingLeft()) / width;
        return (int) (Math.max(0, Math.min(1, ratio)) * getMax());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getMax() <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getHeight() / 2f;
        // Same radius as in touchToleranceMs, so the tap area is never smaller than the drawn dot.
        float radius = Math.max(3, getHeight() / 6f);
        for (MarkpointRes dot : mDotBeanList) {
            float cx = getPaddingLeft() + width * (dot.getOffset() * 1f / getMax());
            canvas.drawCircle(cx, cy, radius, mDotPaint);
        }
    }

    /**
     * position is the dot's index in the dot list.
     */
    public interface OnDotClickListener {
        void onDotClick(int position);
    }

    /**
     * Dot events; each does nothing unless overridden.
     */
    public abstract static class OnDotStatusListner {

        void onDotSizeChange(int size) {
        }

        /**
         * @param enable no dot sits at this position, so a new one may be placed
         */
        void onProgressDotStatus(int progress, boolean enable) {
        }

        /**
         * @param isAuto reached by playback (false: the teacher tapped it)
         */
        void onInitateDot(int index, MarkpointRes markpointRes, boolean cancelInitate, boolean isAuto) {
        }

        /**
         * A dot is coming in a few seconds; cancelInitate false ends the announcement.
         */
        void onPreInitateDot(int position, int seconds, boolean cancelInitate) {
        }
    }
}
