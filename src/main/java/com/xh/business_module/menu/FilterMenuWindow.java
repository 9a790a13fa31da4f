package com.xh.business_module.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A filter menu popup opened at a screen point, moved left/up as needed to stay on screen.
 */
abstract class FilterMenuWindow extends PopupWindow {

    private final View anchor;

    FilterMenuWindow(Context context, View anchor, View content) {
        super(context);
        this.anchor = anchor;
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Opens the menu with its top left corner at this raw screen point. */
    public void show(Point point) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        DisplayMetrics metrics = content.getResources().getDisplayMetrics();
        int x = Math.max(0, Math.min(point.x, metrics.widthPixels - content.getMeasuredWidth()));
        int y = Math.max(0, Math.min(point.y, metrics.heightPixels - content.getMeasuredHeight()));
        showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
    }
}
