/*
 * Alpha follows the pressed state. While setDrawHorseRace(true) holds, dispatchDraw paints a
 * dashed pill-shaped border over the children and schedules another frame with a shifted dash
 * phase, so the dashes crawl along the edge.
 */
package frame.view.alpha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that turns half transparent while pressed and can draw a running dashed border
 * (a "horse race" light) around itself.
 */
public class AlphaSelfLinearLayout extends LinearLayout {

    /**
     * Sets the dash and gap lengths in pixels, so one dash-plus-gap period is 24 px.
     */
    private static final float DASH = 12f;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean isDrawHorseRace;
    private float mPhase;

    public AlphaSelfLinearLayout(Context context) {
        super(context);
        init();
    }

    public AlphaSelfLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphaSelfLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3f);
        mBorderPaint.setColor(0xFFFF5A5A);
    }

    public void setDrawHorseRace(boolean drawHorseRace) {
        isDrawHorseRace = drawHorseRace;
        invalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.5f : 1f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!isDrawHorseRace) {
            return;
        }
        // Insetting by half the stroke keeps the border inside the view. A corner radius of half
        // the height turns the short sides into semicircles.
        float half = mBorderPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // A new DashPathEffect is made each frame to carry the current phase, because an effect's
        // phase is fixed when it is created.
        mBorderPaint.setPathEffect(new DashPathEffect(new float[]{DASH, DASH}, mPhase));
        canvas.drawRoundRect(mRect, getHeight() / 2f, getHeight() / 2f, mBorderPaint);
        // Moves the dashes on each frame while the border is shown.
        mPhase = (mPhase + 2) % (DASH * 2);
        // The phase wraps at 24, so 22 plus 2 gives 0. The next frame is requested until
        // setDrawHorseRace(false) makes dispatchDraw return before this point.
        postInvalidateOnAnimation();
    }
}
