package com.xh.xhcore.common.util;

/**
 * dp to px with the application's display density.
 */
public class XHDensityUtil {

    private XHDensityUtil() {
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp2px(dp);
    }
}
