package com.xh.comm.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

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
}
