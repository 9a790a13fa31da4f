package com.xh.hoverbtntea.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

/**
 * Handle at the side of the floating panel. Its arrow turns with the fold progress: pointing left
 * (open the panel) at 1 and right (fold it) at 0.
 */
public class StretchImgView extends ImageView {

    private float mStretch;

    public StretchImgView(Context context) {
        super(context);
    }

    public StretchImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StretchImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStretch(float stretch) {
        mStretch = stretch;
        setRotation(180 * stretch);
    }
}
