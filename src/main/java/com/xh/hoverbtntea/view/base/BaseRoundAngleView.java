/*
 * Clips what a floating button's children draw to a rounded rectangle of the view's current size.
 * setRadius fills the per-corner radii and asks for a redraw. Each dispatchDraw rebuilds the clip
 * path from those radii, so a size change needs no extra call.
 */
package com.xh.hoverbtntea.view.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Floating button whose content is clipped to rounded corners (top-left, top-right, bottom-right,
 * bottom-left).
 */
public abstract class BaseRoundAngleView extends BaseBtnView {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Eight values, an x and a y radius per corner, in the corner order Path.addRoundRect reads.
     * They stay all zero, giving square corners, until setRadius is called.
     */
    private final float[] mRadii = new float[8];

    public BaseRoundAngleView(Context context) {
        super(context);
    }

    public BaseRoundAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRoundAngleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(int leftTop, int rightTop, int rightBottom, int leftBottom) {
        mRadii[0] = mRadii[1] = leftTop;
        mRadii[2] = mRadii[3] = rightTop;
        mRadii[4] = mRadii[5] = rightBottom;
        mRadii[6] = mRadii[7] = leftBottom;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // Restoring to the saved count removes the clip after the children have drawn, so later
        // drawing on the same canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
