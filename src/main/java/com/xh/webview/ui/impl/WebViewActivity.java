/*
 * Concrete web view screen that adds page callbacks and back navigation to the shared base
 * activity. The page calls methods marked JavascriptInterface on a WebView background thread, so
 * each one here passes its UI work to runOnUiThread. back goes through onBackPressed, which walks
 * the page history before it closes the screen.
 */
package com.xh.webview.ui.impl;

import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.webview.ui.impl.base.BaseWebViewActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

public class WebViewActivity extends BaseWebViewActivity {


    @Override
    public void handlingRoleBusiness() {

    }

    @Override
    public void baseOnClick(View view) {
        switch (view.getId()) {
        }
    }

    //----js调用此方法----
    @Override
    @JavascriptInterface
    public void showToast(String msg) {
        runOnUiThread(() -> {
            ToastUtils.showShort(msg);
        });
    }

    @Override
    public void onBackPressed() {
        // Page history comes first; only when there is no earlier page does the activity itself
        // close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    //----js调用此方法----
    @JavascriptInterface
    public void back() {
        runOnUiThread(() -> {
            WebViewActivity.this.onBackPressed();
        });
    }

    //----js调用此方法----
    @JavascriptInterface
    public void refresh() {
        runOnUiThread(() -> {
            // The base class's chrome client hides this dialog again once reload progress reaches
            // 100.
            CommonDialogHelper.getInstance().showProgress();
            webView.reload();
        });
    }

    //----启动------
    public static void startActivity(String classroomId, String desktopId) {
        // Launches from whichever activity AppManager reports as current, so no Context parameter
        // is needed; the two IDs travel as string extras.
        Intent intent = new Intent();
        intent.putExtra("classroomId", classroomId);
        intent.putExtra("desktopId", desktopId);
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), WebViewActivity.class, intent);
    }
}
