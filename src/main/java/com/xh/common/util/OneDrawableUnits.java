/*
 * Wraps one drawable resource in a StateListDrawable. Its pressed and disabled states show a
 * second, mutated copy with lower alpha, so one image also gives touch feedback.
 */
package com.xh.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Builds press feedback from one drawable: pressed and disabled states draw it fainter.
 */
public class OneDrawableUnits {

    private static final float DEFAULT_DIM = 0.3f;
    private static final OneDrawableUnits INSTANCE = new OneDrawableUnits();

    public static OneDrawableUnits getInstance() {
        return INSTANCE;
    }

    public Drawable createDrawable(int drawableRes) {
        return createDrawable(drawableRes, DEFAULT_DIM);
    }

    /** dim: how much of the opacity the pressed state loses, 0..1. */
    public Drawable createDrawable(int drawableRes, float dim) {
        Drawable normal = ContextCompat.getDrawable(Utils.getContext(), drawableRes);
        // mutate() gives this copy its own state, so setAlpha does not also fade the normal
        // drawable.
        Drawable faint = ContextCompat.getDrawable(Utils.getContext(), drawableRes).mutate();
        // With the default dim of 0.3, the alpha is (int)(255 * 0.7) = 178.
        faint.setAlpha((int) (255 * (1 - dim)));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, faint);
        states.addState(new int[]{-android.R.attr.state_enabled}, faint);
        // An empty state set matches any state, so it must be added last; the first matching entry
        // wins.
        states.addState(new int[]{}, normal);
        return states;
    }
}
