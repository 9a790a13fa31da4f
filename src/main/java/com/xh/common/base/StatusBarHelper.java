/*
 * Wraps one window and changes its flags or its decor view's system UI visibility. Each flag
 * change ORs bits into the existing set or clears single bits, so earlier settings such as the
 * full-screen layout survive later calls.
 */
package com.xh.common.base;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar and navigation bar of one window (an activity's or a dialog's).
 */
public class StatusBarHelper {

    private final Window mWindow;

    public StatusBarHelper(Window window) {
        mWindow = window;
    }

    /**
     * Draws the window under a transparent status bar.
     */
    public void setFullScreenWithStatusBar() {
        // A translucent status bar would cover the colour set next.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content extend under the status bar; LAYOUT_STABLE keeps the
        // reported insets steady when bars show or hide.
        addSystemUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * @param dark true: dark icons on a light status bar
     */
    public void setStatusBarIconDark(boolean dark) {
        View decor = mWindow.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other visibility flags stay as they were.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public void setStatusBarColor(int colorRes) {
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes is a color resource id, resolved through the window's context.
        mWindow.setStatusBarColor(ContextCompat.getColor(mWindow.getContext(), colorRes));
    }

    public void hideBottomNav() {
        // Hides the navigation bar in sticky immersive mode: a swipe shows it only for a while,
        // and the layout stays as if it were hidden.
        addSystemUiFlags(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private void addSystemUiFlags(int add) {
        View decor = mWindow.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | add);
    }
}
