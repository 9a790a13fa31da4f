/*
 * Builds a vertical bar of two text buttons, pen and gesture, and keeps one mode flag. Each click
 * goes through setGesture, which turns off drawing on the bound board in gesture mode and
 * recolours the buttons: the active one takes the pen colour and the other turns gray. The board
 * can be bound before or after the mode is chosen, because binding reapplies the current mode.
 */
package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * Tool bar of a handwriting board: write with the pen, or move the page with the finger
 * (gesture) while the board takes no strokes.
 */
public class HandWritingToolView extends LinearLayout {

    private final TextView mPen;
    private final TextView mGesture;
    /**
     * Null until setHandWritingView is called; mode changes before that only update the buttons.
     */
    private HandWritingView mHandWritingView;
    private int mPenColor = Color.BLACK;
    private boolean mGestureOn;

    public HandWritingToolView(Context context) {
        this(context, null);
    }

    public HandWritingToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandWritingToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mPen = addTool("笔");
        mGesture = addTool("手势");
        mPen.setOnClickListener(v -> setGesture(false));
        mGesture.setOnClickListener(v -> setGesture(true));
    }

    private TextView addTool(String text) {
        TextView tool = new TextView(getContext());
        tool.setText(text);
        tool.setGravity(Gravity.CENTER);
        // Padding of 8 dp converted to pixels, e.g. 16 px at density 2.0; the cast drops any
        // fraction.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tool.setPadding(pad, pad, pad, pad);
        addView(tool);
        return tool;
    }

    /**
     * The board the tools act on.
     */
    public void setHandWritingView(HandWritingView view) {
        mHandWritingView = view;
        // Reapplies the current mode so the newly bound board matches the buttons.
        setGesture(mGestureOn);
    }

    public void setDefaultPenColor(int color) {
        mPenColor = color;
        updateUI();
    }

    /**
     * Back to writing with the pen.
     */
    public void resetUI() {
        setGesture(false);
    }

    protected void setGesture(boolean on) {
        mGestureOn = on;
        if (mHandWritingView != null) {
            mHandWritingView.setCanDraw(!on);
        }
        updateUI();
    }

    private void updateUI() {
        mPen.setTextColor(mGestureOn ? Color.GRAY : mPenColor);
        mGesture.setTextColor(mGestureOn ? mPenColor : Color.GRAY);
    }
}
