/*
 * Builds a rounded-rectangle path over the bounds on each dispatchDraw and clips the children's
 * drawing to it. The layout's own background is drawn before dispatchDraw, so it is not clipped.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that clips its children to rounded corners (top-left, top-right, bottom-right,
 * bottom-left).
 */
public class RoundAngleRelativeView extends RelativeLayout {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Holds an x and a y radius for each corner, in the order Path.addRoundRect reads them. All
     * are 0 until setRadius is called, which means square corners.
     */
    private final float[] mRadii = new float[8];

    public RoundAngleRelativeView(Context context) {
        super(context);
    }

    public RoundAngleRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The path is rebuilt on each pass, so a size change is picked up without tracking
        // onSizeChanged.
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        // Saving before the clip and restoring after keeps the clip from reaching anything the
        // parent draws later.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
