/*
 * Builds the desktop hint text, with its third character bold and enlarged to 30dp.
 */
package com.xh.desktop.helper;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.xh.business_module.menu.XhDisplay;
import com.xh.common.base.XHApplication;

public class SpanStringUtil {

    //桌面提示文字：第3个字符加粗并放大
    public static SpannableString desktopHint(String text){

        // The text must have at least 3 characters, because setSpan throws when the range 2..3
        // falls outside it.
        SpannableString spannableString = new SpannableString(text);

        StyleSpan styleSpan= new StyleSpan(Typeface.BOLD);
        // 30dp is converted to pixels for the current screen density.
        AbsoluteSizeSpan absoluteSizeSpan=new AbsoluteSizeSpan(XhDisplay.dip2px(XHApplication.getXhBaseApplication(),30.0F));
        // The range [2,3) covers exactly the third character. INCLUSIVE_EXCLUSIVE means that text
        // inserted at index 2 later would also take the style.
        spannableString.setSpan(styleSpan,2,3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(absoluteSizeSpan,2,3,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
