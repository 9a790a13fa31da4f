/*
 * Replacement span that measures its text with a copy of the line's paint set to its own size and
 * adds half the corner radius as padding on each side. It draws a rounded box as tall as the text,
 * centred vertically in the line, then draws the text centred in it. getSize and draw use the same
 * width formula, so the space the layout reserves matches what is drawn.
 */
package com.xh.desktop.review.bean;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import com.xh.common.util.Utils;

/**
 * Draws the spanned text in its own colour and size on a rounded background.
 */
public class BackgroundSpan extends ReplacementSpan {

    private final int mTextColor;
    private final int mBackgroundColor;
    private final float mRadius;
    private final float mTextSize;
    private final float mPadding;

    /**
     * @param radius   corner radius in px
     * @param textSize text size in sp
     */
    public BackgroundSpan(int textColor, int backgroundColor, float radius, int textSize) {
        mTextColor = textColor;
        mBackgroundColor = backgroundColor;
        mRadius = radius;
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                Utils.getContext().getResources().getDisplayMetrics());
        // Padding is half the radius. For example, radius 12 px gives 6 px on each side, so text
        // 40 px wide takes 52 px.
        mPadding = mRadius / 2;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint p = textPaint(paint);
        return (int) (p.measureText(text, start, end) + mPadding * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint p = textPaint(paint);
        float width = p.measureText(text, start, end) + mPadding * 2;
        Paint.FontMetrics fm = p.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // The box is centred between the line's top and bottom, not on the baseline, and its
        // height is descent minus ascent.
        float centerY = (top + bottom) / 2f;
        RectF rect = new RectF(x, centerY - textHeight / 2, x + width, centerY + textHeight / 2);
        // The passed paint also draws the surrounding text, so its colour is put back after the
        // background is drawn; the text itself uses the copy p.
        int oldColor = paint.getColor();
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        paint.setColor(oldColor);
        p.setColor(mTextColor);
        // Subtracting (ascent + descent) / 2 puts the glyphs' middle on centerY. Ascent is
        // negative: with ascent -30 and descent 8, the baseline lands at centerY + 11.
        canvas.drawText(text, start, end, x + mPadding, centerY - (fm.ascent + fm.descent) / 2, p);
    }

    private Paint textPaint(Paint paint) {
        // A copy, so the size change does not carry over into the paint the layout passes in.
        Paint p = new Paint(paint);
        p.setTextSize(mTextSize);
        return p;
    }
}
