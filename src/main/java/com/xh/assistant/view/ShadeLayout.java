/*
 * Covers the current activity's content view with a full-screen shade inflated from layout_shade,
 * added at the HIGH_3 level. show detaches any shade left from an earlier show before inflating a
 * new one, and hide detaches it. Setting a click listener makes the shade clickable, so it takes
 * the taps that reach it, and its handler only reports them to the SensorsData tracker.
 */
package com.xh.assistant.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import frame.utils.ViewUtil;

public class ShadeLayout {
    private View contentView;
    private ImageView ivIcon;

    public void show() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("ShadeLayout", "show: activity = " + activity);
        // reset must come before init: it removes the old view while contentView still points to
        // it, and init then overwrites the field.
        reset();
        init();
        ViewGroup rootView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        contentView.setLayoutParams(layoutParams);
        contentView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ViewUtil.addView(rootView, contentView, ViewUtil.ViewLevel.HIGH_3);
    }

    public void init() {
        HLog.d("ShadeLayout", "ShadeLayout init");
        // Inflated with the application context from Utils rather than the activity.
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_shade, null);
        ivIcon = contentView.findViewById(R.id.iv_icon);
        showAnimation(true);
    }

    public void reset() {
        ViewUtil.removeFromParent(contentView);
    }

    private void showAnimation(boolean isShow) {
    }

    /**
     * Removes the shade from its parent; show can be called again afterwards.
     */
    public void hide(){
        showAnimation(false);
        ViewUtil.removeFromParent(contentView);
    }
}
