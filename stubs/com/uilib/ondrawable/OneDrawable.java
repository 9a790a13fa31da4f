// Stand-in for the private UI library's state drawables: builds a pressed/normal StateListDrawable from one drawable or colour resource.
package com.uilib.ondrawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

public class OneDrawable {

    private static final float PRESSED_ALPHA = 0.7f;

    /**
     * Pressed or disabled: the same image, partly transparent.
     */
    public static Drawable createBgDrawable(Context context, int res) {
        Drawable pressed = load(context, res);
        pressed.setAlpha((int) (PRESSED_ALPHA * 255));
        return states(pressed, load(context, res));
    }

    /**
     * Pressed or disabled: the same image darkened by a black layer of the given alpha (0..1).
     */
    public static Drawable createBgDrawableWithDarkMode(Context context, int res, float alpha) {
        Drawable pressed = load(context, res);
        pressed.setColorFilter(new PorterDuffColorFilter(
                Color.argb((int) (alpha * 255), 0, 0, 0), PorterDuff.Mode.SRC_ATOP));
        return states(pressed, load(context, res));
    }

    private static Drawable states(Drawable pressed, Drawable normal) {
        StateListDrawable list = new StateListDrawable();
        list.addState(new int[]{android.R.attr.state_pressed}, pressed);
        list.addState(new int[]{-android.R.attr.state_enabled}, pressed);
        list.addState(new int[]{}, normal);
        return list;
    }

    // a fresh, unshared drawable: a colour resource becomes a ColorDrawable
    private static Drawable load(Context context, int res) {
        if ("color".equals(context.getResources().getResourceTypeName(res))) {
            return new ColorDrawable(ContextCompat.getColor(context, res));
        }
        return ContextCompat.getDrawable(context, res).mutate();
    }
}
