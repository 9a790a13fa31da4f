package com.xh.xhcore.common.adaptation;

import com.xh.common.util.Utils;

/**
 * Ratio of this screen to the 1920 px wide design the layouts were made for.
 */
public class TextViewAdaptationUtil {

    private static final float DESIGN_WIDTH = 1920f;

    public static float getAdaptationRadio() {
        int width = Utils.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = Utils.getContext().getResources().getDisplayMetrics().heightPixels;
        return Math.max(width, height) / DESIGN_WIDTH;
    }
}
