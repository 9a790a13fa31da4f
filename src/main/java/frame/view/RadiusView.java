/*
 * Paints its whole bounds as one rounded rectangle in the paint's colour. Both setters invalidate,
 * so the next onDraw picks up the new colour or radius.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain view that fills its bounds with one colour as a rounded rectangle.
 */
public class RadiusView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Stays 0 until setRadius is called, so corners are square by default. Until setColor is
     * called, the paint uses Paint's default opaque black.
     */
    private float mRadius;

    public RadiusView(Context context) {
        super(context);
    }

    public RadiusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }
}
