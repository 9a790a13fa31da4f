/*
 * Draws a rounded frame in a faint stroke and, on top of it, a bright arc one sixth of the frame's
 * length that runs round it. Each onDraw measures the border path and cuts the arc starting at the
 * fraction angle/360 of the length. It then advances angle by 6 degrees and posts the next frame
 * while the view is shown, so the animation drives itself without a timer.
 */
package com.xh.surveytea.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A frame lit like a marquee: a bright segment runs round a faint border while the survey runs.
 */
public class HorseRaceView extends View {

    /**
     * Delay between frames; at 6 degrees per frame a lap takes 60 frames, about 3 seconds plus
     * drawing time.
     */
    private static final long FRAME_MS = 50;

    private final Paint lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path border = new Path();
    private final Path segment = new Path();
    private final PathMeasure measure = new PathMeasure();
    /**
     * Where the arc starts, in degrees of a lap; the modulo below keeps it between 0 and 354.
     */
    private float angle;

    public HorseRaceView(Context context) {
        this(context, null);
    }

    public HorseRaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lightPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStyle(Paint.Style.STROKE);
        setStrokeWidth(2);
        setColor(0xFF68B285, 0xFFDEFEF0);
    }

    /** lightColor: the running segment; bgColor: the rest of the frame. */
    public void setColor(int lightColor, int bgColor) {
        lightPaint.setColor(lightColor);
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        lightPaint.setStrokeWidth(width);
        bgPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the frame by half the stroke so the stroke is not cut off at the view edges; the
        // corner radius is an eighth of the shorter side.
        float half = bgPaint.getStrokeWidth() / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        float r = Math.min(rect.width(), rect.height()) / 8f;
        canvas.drawRoundRect(rect, r, r, bgPaint);
        border.reset();
        border.addRoundRect(rect, r, r, Path.Direction.CW);
        measure.setPath(border, true);
        float len = measure.getLength();
        float start = angle / 360f * len;
        float end = start + len / 6f;
        segment.reset();
        measure.getSegment(start, Math.min(end, len), segment, true);
        // The arc runs past the end of the path. With a length of 600 and a start of 550, the
        // first cut covers 550 to 600 and this one covers 0 to 50.
        if (end > len) {
            measure.getSegment(0, end - len, segment, true);
        }
        canvas.drawPath(segment, lightPaint);
        angle = (angle + 6) % 360;
        // Once the view is not shown, no frame is posted and the loop stops until something
        // invalidates the view again, such as setColor.
        if (isShown()) {
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
