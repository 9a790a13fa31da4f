package com.xh.smartclasstch.homepage.ui.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.util.ExitApp;
import com.xh.smartclassstu.startpage.StartSchemeHelper;
import com.xh.smartclasstch.R;

/**
 * Exit button floating at the bottom right of the home page, over its content view. A tap asks
 * for confirmation and then leaves the app. The page hides it while the edit bar is up.
 */
class PowerExitAssist {

    private final Activity activity;
    private ViewGroup container;
    private View exitView;

    PowerExitAssist(Activity activity, View contentView) {
        this.activity = activity;
        // The content view sits in the window's content frame; the button is laid over it there.
        container = (ViewGroup) contentView.getParent();
        exitView = LayoutInflater.from(activity).inflate(R.layout.power_exit_assist, container, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) exitView.getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.END;
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.power_exit_assist_margin);
        params.setMargins(margin, margin, margin, margin);
        container.addView(exitView, params);
        exitView.setOnClickListener(v -> showExitDialog());
    }

    private void showExitDialog() {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle(activity.getString(R.string.power_exit_assist_tip))
                .setFirstButtonText(activity.getString(R.string.cancel))
                .setSecButtonText(activity.getString(R.string.power_exit_assist_exit))
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        activity.finish();
                        StartSchemeHelper.INSTANCE.setStartComplete(false);
                        ExitApp.exitApp();
                    }
                }).show(true);
    }

    void setShow(boolean isShow) {
        if (exitView != null) {
            exitView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    void clearAll() {
        if (exitView != null) {
            exitView.setOnClickListener(null);
            container.removeView(exitView);
            exitView = null;
            container = null;
        }
    }
}
