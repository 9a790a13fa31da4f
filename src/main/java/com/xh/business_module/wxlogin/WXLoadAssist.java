// Stand-in for WeChat QR sign-in on the start page: no sign-in service is reachable here, so the QR view only tells the user to scan and sign-in never completes.
package com.xh.business_module.wxlogin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.business_module.R;

public class WXLoadAssist {

    /**
     * Told once the teacher has signed in with WeChat.
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess();
    }

    // told by the sign-in service, which this machine lacks: never called here
    private OnLoginSuccessListener listener;
    private View loginView;

    public WXLoadAssist(Activity activity, OnLoginSuccessListener listener) {
        this.listener = listener;
        TextView tip = new TextView(activity);
        tip.setGravity(Gravity.CENTER);
        tip.setText(R.string.wx_load_assist_tip);
        tip.setBackgroundColor(0xFFFFFFFF);
        loginView = tip;
        activity.addContentView(loginView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeLoginView() {
        if (loginView != null && loginView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loginView.getParent()).removeView(loginView);
        }
        loginView = null;
    }

    public void clearAll() {
        removeLoginView();
        listener = null;
    }
}
