/*
 * Draws a full track circle, then a progress arc that starts at the top with a sweep of count out
 * of total, then the count/total text centred in the view. setPercentage and the colour setters
 * only store state and invalidate. onDraw works out the geometry from the current size on every
 * pass, so a resize needs no extra handling.
 */
package frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A ring that fills with count / total and shows "count/total" in its middle.
 */
public class PercentCircleView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Both values are stored as given; onDraw caps the arc at a full circle when count exceeds
     * total.
     */
    private int count;
    private int total;

    public PercentCircleView(Context context) {
        this(context, null);
    }

    public PercentCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are set in dp and scaled by density, so at density 3 a 4 dp
        // stroke is 12 px.
        float density = getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(4 * density);
        bgPaint.setColor(0xFFE5E5E5);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF68B285);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setPercentage(int count, int total) {
        this.count = count;
        this.total = total;
        // The content description matches the drawn text, so accessibility services read the same
        // count/total.
        setContentDescription(getText());
        invalidate();
    }

    public int getCount() {
        return count;
    }

    /** "count/total" as shown. */
    public String getText() {
        return count + "/" + total;
    }

    /**
     * Expects a colour resource id, not a colour value; ContextCompat resolves it against the
     * view's context.
     */
    public void setPaintProgressColor(int colorRes) {
        progressPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setPaintBgColor(int colorRes) {
        bgPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setPaintTextColor(int colorRes) {
        textPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = bgPaint.getStrokeWidth();
        // A stroke is centred on the oval's edge, so subtracting one stroke width keeps it inside
        // the view. For example, a 100x80 view with a 12 px stroke gives a 68 px square oval at
        // left 16, top 6.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // With total 0 or less only the track is drawn, since the sweep would divide by total.
        if (total > 0) {
            // The arc starts at -90, which is the top. For example, count 3 and total 4 sweep 270
            // degrees clockwise.
            canvas.drawArc(oval, -90, 360f * Math.min(count, total) / total, false, progressPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyph box vertically on
        // the view's middle.
        canvas.drawText(getText(), getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
