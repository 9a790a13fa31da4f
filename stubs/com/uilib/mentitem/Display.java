// Stand-in for the private UI library's display helpers: dp conversion and screen size from the context's display metrics.
package com.uilib.mentitem;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class Display {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Point getScreenMetrics(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
