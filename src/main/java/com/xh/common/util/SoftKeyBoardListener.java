/*
 * Adds a global-layout callback to the window's decor view. The callback compares the height of
 * the visible display frame with the last height it accepted. The first layout pass only records
 * that baseline. Later changes beyond 200 px are reported and become the new baseline; smaller
 * shifts leave it unchanged.
 */
package com.xh.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * Watches an activity's window for the soft keyboard opening and closing (by the visible height).
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private int rootViewVisibleHeight;

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        // Each call makes a new instance with its own baseline.
        new SoftKeyBoardListener().watch(activity.getWindow().getDecorView(), listener);
    }

    private void watch(View rootView, OnSoftKeyBoardChangeListener listener) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            // For example, with a baseline of 1800, a keyboard that cuts the visible height to
            // 1000 gives diff 800 and keyBoardShow(800). Going back to 1800 then gives diff -800
            // and keyBoardHide(800).
            int diff = rootViewVisibleHeight - visibleHeight;
            // a change of less than 200 px is a bar, not the keyboard
            if (diff > 200) {
                listener.keyBoardShow(diff);
                rootViewVisibleHeight = visibleHeight;
            } else if (diff < -200) {
                listener.keyBoardHide(-diff);
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }
}
