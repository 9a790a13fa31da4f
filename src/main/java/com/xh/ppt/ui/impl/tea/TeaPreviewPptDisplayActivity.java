/*
 * Loads the local file at filePath of the "bundle" extra into a WebView with JavaScript and file
 * access on, and shows the task memo as the title. A missing or deleted file ends the screen with
 * a toast. The web view is destroyed when the screen ends.
 */
package com.xh.ppt.ui.impl.tea;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.smartclasstch.R;

import java.io.File;

import frame.activity.FrameActivity;

/**
 * Preview of a downloaded PPT resource: the page its conversion produced (filePath in the
 * "bundle" extra, see EnterPptDataHelper), shown in a web view.
 */
public class TeaPreviewPptDisplayActivity extends FrameActivity {

    private WebView mWebView;

    @Override
    public int getLayoutResId() {
        return R.layout.tea_preview_ppt_display_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        findViewById(R.id.tea_preview_ppt_back).setOnClickListener(v -> finish());
        mWebView = findViewById(R.id.tea_preview_ppt_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // File access lets the web view load the file: URI and the local files it refers to.
        mWebView.getSettings().setAllowFileAccess(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of passing it
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        Bundle bundle = getIntent().getBundleExtra("bundle");
        ((TextView) findViewById(R.id.tea_preview_ppt_title)).setText(bundle == null ? "" : bundle.getString("taskMemo"));
        String path = bundle == null ? null : bundle.getString(EnterPptDataHelper.KEY_FILE_PATH);
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            showToast("课件文件不存在，请重新下载");
            finish();
            return;
        }
        // Uri.fromFile turns the path into a file: URI the web view can load.
        mWebView.loadUrl(Uri.fromFile(new File(path)).toString());
    }

    @Override
    protected void onMyDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
