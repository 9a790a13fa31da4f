/*
 * Custom view that draws a grey full-circle track, then a blue arc for progress out of max
 * starting at the top. It can also draw formatter text centred in the ring. Each setter clamps or
 * stores its value and calls invalidate, so onDraw repaints from the current fields. The ring fits
 * the view's bounds, so a non-square view gives an oval.
 */
package com.xh.common.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills with progress / max, with an optional text in its middle.
 */
public class CircleProgressBar extends View {

    /**
     * Builds the centre text; the default gives "progress/max", for example "30/100".
     */
    public interface ProgressFormatter {
        CharSequence format(int progress, int max);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;
    private boolean centerText;
    private ProgressFormatter formatter = (p, m) -> p + "/" + m;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // A 3dp stroke, scaled by screen density.
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public void setMax(int max) {
        // Negative values become 0; with max 0 only the grey track is drawn.
        this.max = Math.max(max, 0);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Only negatives are clamped here. onDraw caps the arc at max, while the text shows the
        // raw value: progress 150 with max 100 fills the ring and reads "150/100".
        this.progress = Math.max(progress, 0);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Shows the formatted progress in the middle of the ring. */
    public void setSetCenterProText(boolean centerText) {
        this.centerText = centerText;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke width so the stroke is not clipped at the view's edges.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        ringPaint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (max > 0) {
            ringPaint.setColor(Color.parseColor("#3082FC"));
            // -90 degrees is the top, since 0 is three o'clock, and the sweep runs clockwise. For
            // example, progress 25 with max 100 sweeps 90 degrees.
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, ringPaint);
        }
        if (centerText && formatter != null) {
            CharSequence text = formatter.format(progress, max);
            // The baseline is shifted by half of descent plus ascent (ascent is negative), so the
            // glyphs centre vertically on the view.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(text), getWidth() / 2f, y, textPaint);
        }
    }
}
