/*
 * Shows the first child TextView at the pixel width of its own text and at this frame's height,
 * while the frame's own width is set separately. setText measures the shown string and a second
 * string, then reapplies the last progress. setTargetValue writes the interpolated width into this
 * frame's layout params. onLayout then forces the child's bounds, so the text does not reflow
 * while the frame narrows or widens.
 */
package com.xh.hoverbtntea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * @des 子节点所占用的空间始终不变,子节点被layout强行设置值,不受布局影响
 **/
public class KeepTextView extends FrameLayout {
    private static final String TAG = "KeepSizeView";
    private int childWidth;
    private int childHeight;
    private int targetWidth;

    public KeepTextView(Context context) {
        super(context);
        init(context, null);
    }

    public KeepTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeepTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the height is kept, for the child's forced bounds; it stays 0 until the first size
        // change, so an earlier layout gives the child zero height.
        childHeight = h;
    }

    public void setText(String txt, String str) {
        if (getChildCount() <= 0) {
            return;
        }
        View view = getChildAt(0);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(txt);
            // Both widths come from the child's own Paint, so they match how the text is drawn.
            // Only the first string is displayed; the second only sets the width this frame moves
            // toward.
            childWidth = (int) textView.getPaint().measureText(txt);
            targetWidth = (int) textView.getPaint().measureText(str);
            // Reapplies the stored progress so a text change resizes the frame right away, without
            // waiting for the next progress update.
            setTargetValue(targetValue);
        }
    }

    public void setTextColor(int color) {
        if (getChildCount() <= 0) {
            return;
        }
        View view = getChildAt(0);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(color);
        }
    }

    private float targetValue;

    public void setTargetValue(float value) {
        targetValue = value;
        // Linear blend from the text width at 0 to the second string's width at 1, e.g. childWidth
        // 100, targetWidth 40, value 0.5 gives 100 + (-60 * 0.5) = 70.
        int width = (int) (childWidth + (targetWidth - childWidth) * value);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params (not yet added to a parent) only targetValue is stored; the next
        // setText or setTargetValue applies it.
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        /**
         * 子节点按文字宽度和自身高度强行布局
         */
        if (getChildCount() > 0)
            getChildAt(0).layout(0, 0, childWidth, childHeight);
    }


}
