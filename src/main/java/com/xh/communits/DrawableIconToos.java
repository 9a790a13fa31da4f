/*
 * Singleton whose two setters both go through load, which fetches the drawable and gives it
 * bounds. Each call sets all four compound drawables at once, so setting one side clears the other
 * three.
 */
package com.xh.communits;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Sets a single compound icon on a TextView at its own size; resource 0 removes it.
 */
public class DrawableIconToos {

    private static final DrawableIconToos INSTANCE = new DrawableIconToos();

    public static DrawableIconToos getInstance() {
        return INSTANCE;
    }

    private DrawableIconToos() {
    }

    public void setDrawableLeft(TextView textView, int drawableRes) {
        // Passing null for the other sides removes any icon set there before.
        textView.setCompoundDrawables(load(textView, drawableRes), null, null, null);
    }

    public void setDrawableRight(TextView textView, int drawableRes) {
        textView.setCompoundDrawables(null, null, load(textView, drawableRes), null);
    }

    private static Drawable load(TextView textView, int drawableRes) {
        if (drawableRes == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds. With its intrinsic size, a 24x24
            // icon gets (0,0,24,24).
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
