package com.xh.surveytea.ui.button;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xh.common.base.BaseActivity;
import com.xh.surveytea.R;

import frame.utils.ViewUtil;

/**
 * The floating button that stands for a hidden survey; a click brings the survey back.
 */
public class SurveyFloatHelper {

    private ImageView button;
    private View.OnClickListener listener;
    private int[] position;

    /** location: where the survey's hide button was (centre); null puts it bottom right. */
    public void show(BaseActivity activity, int[] location) {
        dismiss(true);
        if (position == null) {
            position = location;
        }
        int size = (int) activity.getResources().getDimension(R.dimen.dp_64);
        button = new ImageView(activity);
        button.setImageResource(R.drawable.survey_float_helper_icon);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
        ViewGroup root = (ViewGroup) activity.getContentView();
        int x = position == null ? root.getWidth() - size : position[0] - size / 2;
        int y = position == null ? root.getHeight() - size : position[1] - size / 2;
        button.setTranslationX(Math.max(0, x));
        button.setTranslationY(Math.max(0, y));
        button.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        ViewUtil.addView(root, button, ViewUtil.ViewLevel.HIGH);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public boolean isShow() {
        return button != null && button.getParent() != null;
    }

    /** Hides the button when isDismiss; its place is kept. */
    public void dismiss(boolean isDismiss) {
        if (isDismiss && button != null) {
            ViewUtil.removeFromParent(button);
        }
    }

    /** Forgets the place, so the next show uses the given location. */
    public void close() {
        position = null;
    }

    public void clearAll() {
        dismiss(true);
        button = null;
        listener = null;
        position = null;
    }
}
