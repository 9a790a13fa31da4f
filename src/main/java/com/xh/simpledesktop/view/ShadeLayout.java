/*
 * Full-screen overlay placed over the current activity. show removes any previous overlay, then
 * inflates a fresh one from layout_shade. The new overlay is sized to match its parent and added
 * to the activity's content view at level HIGH_4. Its click listener only reports the click to
 * Sensors analytics, and being clickable, the overlay takes touches meant for the views beneath.
 * hide detaches the overlay again.
 */
package com.xh.simpledesktop.view;

import android.content.Context;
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

/**
 * 全局蒙版
 */
public class ShadeLayout {

    private View contentView;
    private ImageView ivIcon;

    public void show() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("ShadeLayout", "show: activity = " + activity);
        //先移除旧view
        reset();
        init();
        //添加视图
        ViewGroup parent = (ViewGroup) activity.getContentView();
        // The layout was inflated with a null parent, so its root layout params are dropped and
        // must be set here.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        contentView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ViewUtil.addView(parent, contentView, ViewUtil.ViewLevel.HIGH_4);
    }

    public void init() {
        HLog.d("ShadeLayout", "ShadeLayout init");
        Context context = Utils.getContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_shade, null);
        ivIcon = contentView.findViewById(R.id.iv_icon);
        showAnimation(true);
    }

    public void reset() {
        ViewUtil.removeFromParent(contentView);
    }

    public void hide() {
        showAnimation(false);
        ViewUtil.removeFromParent(contentView);
    }

    private void showAnimation(boolean isShow) {
    }
}
