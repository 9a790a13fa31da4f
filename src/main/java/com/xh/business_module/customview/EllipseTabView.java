/*
 * Restyles a Material TabLayout so the selected tab is covered by a blue, fully rounded indicator,
 * with white text on it and grey text on the other tabs.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip drawn as a pill: the selected tab sits on a rounded (ellipse-ended) indicator.
 */
public class EllipseTabView extends TabLayout {

    public EllipseTabView(Context context) {
        this(context, null);
    }

    public EllipseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable indicator = new GradientDrawable();
        // A radius far above half the tab height makes both ends full semicircles at any size.
        indicator.setCornerRadius(1000f);
        indicator.setColor(0xFF3D7BFF);
        setSelectedTabIndicator(indicator);
        setSelectedTabIndicatorGravity(INDICATOR_GRAVITY_STRETCH);
        setTabIndicatorFullWidth(true);
        setTabTextColors(0xFF666666, 0xFFFFFFFF);
    }
}
