// Stand-in for the device platform's font provider: the platform's DIN fonts are not on this machine, so the system sans-serif (bold for DIN_BOLD) is given.
package com.xuehai.provider.core.font;

import android.graphics.Typeface;

public class FontProvider {

    public static Typeface getTypeface(FontType fontType) {
        return fontType == FontType.DIN_BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }
}
