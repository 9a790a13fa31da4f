/*
 * Builds one blue text button when constructed, attaches it to an activity's content view in show,
 * and detaches it in hide. The same view can move between activities, and its click listener stays
 * set across moves.
 */
package com.xh.business_module.customview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Floating "next" button over a task preview in the guided (AI) preview of a course.
 */
public class AiTeaPreviewFloatSipLayout {

    private final TextView mButton;

    public AiTeaPreviewFloatSipLayout(Activity activity) {
        mButton = new TextView(activity);
        mButton.setText("下一个");
        mButton.setTextColor(Color.WHITE);
        mButton.setBackgroundColor(0xFF3A7BFF);
        // Converts 12 dp to pixels; at density 2.0 this gives 24 px of vertical padding and 48 px
        // of horizontal padding.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        mButton.setPadding(pad * 2, pad, pad * 2, pad);
    }

    /**
     * @param label text of the button; null keeps "下一个"
     */
    public void show(Activity activity, String label) {
        // A view that already has a parent cannot be added again, so it is detached first; calling
        // show twice just places it again.
        hide();
        // A null label keeps whatever text was set last, which is 下一个 only until a label has been
        // given.
        if (label != null) {
            mButton.setText(label);
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        int margin = (int) (24 * activity.getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        root.addView(mButton, params);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mButton.setOnClickListener(listener);
    }

    public void hide() {
        if (mButton.getParent() instanceof ViewGroup) {
            ((ViewGroup) mButton.getParent()).removeView(mButton);
        }
    }
}
