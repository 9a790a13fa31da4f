package com.xh.business_module.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Head bar of a synchronized scene: the lock switch (students follow the teacher, or are free)
 * and the button that ends the sync. A pen tool area may sit beside them.
 */
public class SynHeadBar extends LinearLayout {

    private final TextView mLockView;
    private final TextView mCloseView;
    private final View mHandWritingToolView;
    private Listener mListener;
    private boolean isAutoLock = true;

    public SynHeadBar(Context context) {
        this(context, null);
    }

    public SynHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC333333);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        mHandWritingToolView = new View(context);
        addView(mHandWritingToolView, new LayoutParams(0, 0));
        mLockView = textButton(context, pad);
        addView(mLockView);
        mCloseView = textButton(context, pad);
        mCloseView.setText("结束同步");
        addView(mCloseView);
        refreshLock();
        mLockView.setOnClickListener(v -> {
            isAutoLock = !isAutoLock;
            refreshLock();
            if (mListener != null) {
                mListener.onAutoLock(isAutoLock, false);
            }
        });
        mCloseView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onSynClose();
            }
        });
    }

    private static TextView textButton(Context context, int pad) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    private void refreshLock() {
        mLockView.setText(isAutoLock ? "已锁定" : "已解锁");
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void hideHandWritingToolView() {
        mHandWritingToolView.setVisibility(GONE);
    }

    /**
     * Head bar events; each does nothing unless overridden.
     */
    public abstract static class Listener {
        public void onSynClose() {
        }

        /**
         * @param isAutoLock students follow the teacher
         * @param isAdvance  playback goes on at once when locking
         */
        public void onAutoLock(boolean isAutoLock, boolean isAdvance) {
        }
    }
}
