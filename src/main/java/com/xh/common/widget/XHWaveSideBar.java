/*
 * Draws a fixed column of 27 index letters in equal-height rows and maps the finger's y position
 * back to a row. mChoose is the state that onDraw and onTouchEvent share. A down or move over a
 * new row stores it, tells the listener once, and redraws with that row highlighted. Any other
 * action clears the highlight.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter index at the side of a sorted list (A-Z, #). Touching or dragging over it reports the
 * letter under the finger, the listener scrolls the list there.
 */
public class XHWaveSideBar extends View {

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    /**
     * This order fixes both the drawn rows and the touch mapping, with "#" as the last row.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListener mListener;
    /**
     * Index of the highlighted row, or -1 for none. onTouchEvent compares against it, so the
     * listener hears each row once while the finger stays in it.
     */
    private int mChoose = -1;

    public XHWaveSideBar(Context context) {
        this(context, null);
    }

    public XHWaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp is turned into pixels with scaledDensity, so the letters follow the user's font
        // size setting.
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height: at 540 px, 27 letters give rows of 20 px.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3082FC") : Color.parseColor("#999999"));
            // The baseline sits at three quarters of the row, so with 20 px rows "C" (row 2) is
            // drawn at y=55.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // y=55 of 540 gives 55/540*27=2.75, which is cut to row 2. The cast truncates toward zero,
        // so a touch just above the top still maps to row 0. Indexes that are out of range are
        // skipped below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < LETTERS.length && index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onLetterChange(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            // Up, cancel and every other action clear the highlight without calling the listener.
            default:
                mChoose = -1;
                invalidate();
                return true;
        }
    }
}
