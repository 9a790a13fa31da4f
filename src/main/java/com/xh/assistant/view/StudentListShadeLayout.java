/*
 * Covers the current activity's content view with a full-screen shade from
 * layout_studentlist_shade, added at ViewLevel.NONE. show detaches any shade left from an earlier
 * show, then inflates and adds a new one, and hide detaches it.
 */
package com.xh.assistant.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import frame.utils.ViewUtil;

public class StudentListShadeLayout{
    private View contentView;

    public void show() {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("ShadeLayout", "show: activity = " + activity);
        // hide runs before init so the previous shade is removed while contentView still refers to
        // it.
        hide();
        init();
        ViewGroup rootView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
        contentView.setLayoutParams(layoutParams);
        // The listener makes the shade clickable, so it takes taps that reach it; the handler only
        // passes them to the SensorsData tracker.
        contentView.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Added at ViewLevel.NONE, where ShadeLayout uses HIGH_3.
        ViewUtil.addView(rootView, contentView, ViewUtil.ViewLevel.NONE);
    }

    public void init() {
        HLog.d("ShadeLayout", "ShadeLayout init");
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_studentlist_shade, null);
    }

    public void hide() {
        ViewUtil.removeFromParent(contentView);
    }

}
