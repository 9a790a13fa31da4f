// Stand-in for the private UI library's head toast: a message bar shown at the top of the activity for a while, one at a time.
package com.uilib.headtoast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class HeadToast {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static HeadToast current;

    private final Activity activity;
    private final TextView view;
    private int duration = 2000;
    private final Runnable hideTask = HeadToast::hide;

    public static HeadToast create(Activity activity) {
        return new HeadToast(activity);
    }

    private HeadToast(Activity activity) {
        this.activity = activity;
        view = new TextView(activity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
    }

    public HeadToast setTextSize(int sp) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public HeadToast setText(String text) {
        view.setText(text);
        return this;
    }

    public HeadToast setBackgroundResource(int res) {
        view.setBackgroundResource(res);
        return this;
    }

    public HeadToast setDuration(int millis) {
        duration = millis;
        return this;
    }

    /**
     * This bar has no icon, so either value shows the text only.
     */
    public HeadToast showIcon(boolean show) {
        return this;
    }

    public HeadToast setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Replaces a head toast still showing.
     */
    public void show() {
        hide();
        current = this;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, params);
        handler.postDelayed(hideTask, duration);
    }

    public static void hide() {
        if (current == null) {
            return;
        }
        handler.removeCallbacks(current.hideTask);
        if (current.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.view.getParent()).removeView(current.view);
        }
        current = null;
    }
}
