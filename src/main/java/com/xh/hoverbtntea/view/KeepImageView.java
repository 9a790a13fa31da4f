package com.xh.hoverbtntea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holder of a button icon. Its child always keeps the size given by setSize; the holder itself
 * narrows from that width to a square of the same height as the target value goes from 0 to 1,
 * so a folded panel shows only the left square of the icon.
 */
public class KeepImageView extends FrameLayout {

    private int childWidth;
    private int childHeight;
    private float targetValue;

    public KeepImageView(Context context) {
        super(context);
    }

    public KeepImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSize(int width, int height) {
        childWidth = width;
        childHeight = height;
        setTargetValue(targetValue);
    }

    public void setTargetValue(float value) {
        targetValue = value;
        int width = (int) (childWidth + (childHeight - childWidth) * value);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && width > 0 && params.width != width) {
            params.width = width;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The child keeps its own size whatever width the holder has now.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, childWidth, childHeight);
        }
    }
}
