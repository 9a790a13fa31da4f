package com.xh.business_module.menu;

import android.content.Context;

/**
 * dp to px for the menus.
 */
public class XhDisplay {

    private XhDisplay() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
