package com.xh.comm.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.xh.common.util.Utils;

/**
 * Text that starts with an icon, centred on the text line.
 */
public class VerticalImageSpanUtils {

    /** The first character of text is replaced by the drawable. */
    public static SpannableStringBuilder setUpClassSpannableImage(CharSequence text, int drawableRes) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (ssb.length() == 0) {
            return ssb;
        }
        Drawable drawable = ContextCompat.getDrawable(Utils.getContext(), drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ssb.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /** ImageSpan centred vertically on the text. */
    static class VerticalImageSpan extends ImageSpan {

        VerticalImageSpan(Drawable drawable) {
            super(drawable);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            android.graphics.Rect rect = getDrawable().getBounds();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.descent - pfm.ascent;
                int drHeight = rect.bottom - rect.top;
                int centerY = pfm.ascent + fontHeight / 2;
                fm.ascent = Math.min(pfm.ascent, centerY - drHeight / 2);
                fm.top = fm.ascent;
                fm.descent = Math.max(pfm.descent, centerY + drHeight / 2);
                fm.bottom = fm.descent;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
