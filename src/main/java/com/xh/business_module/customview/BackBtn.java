package com.xh.business_module.customview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xh.common.base.ScreenConfig;
import com.xh.smartclasstch.R;

/**
 * Back button for the class desktops on big screens, which have no system back key: added once
 * at the top left of the screen's content.
 */
public class BackBtn {

    private BackBtn() {
    }

    public static void checkAdd(Activity activity) {
        if (activity == null || !ScreenConfig.isBigScreen()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || content.findViewById(R.id.back_btn) != null) {
            return;
        }
        ImageView back = new ImageView(activity);
        back.setId(R.id.back_btn);
        back.setImageResource(R.drawable.back_icon);
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        back.setPadding(size / 4, size / 4, size / 4, size / 4);
        back.setOnClickListener(v -> activity.onBackPressed());
        content.addView(back, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
    }
}
