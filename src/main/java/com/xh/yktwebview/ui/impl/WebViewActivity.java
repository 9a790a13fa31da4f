/*
 * Hosts a web page in a WebView that is created in code and added to the layout's container during
 * initView. Subclasses choose the page by overriding initWebViewUrl, which runs before the WebView
 * exists; a null or empty url leaves the view blank. Back walks the WebView history first, and
 * onDestroy detaches and destroys the view before the base teardown runs.
 */
package com.xh.yktwebview.ui.impl;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xh.common.base.BaseActivity;
import com.xh.common.simple.ISimpleView;
import com.xh.common.simple.SimplePresenter;
import com.xh.smartclasstch.R;

/**
 * Shows a web page in a WebView added to the layout's web_view_container. The page is
 * webViewUrl, set by initWebViewUrl() (by default the "webUrl" extra) before the view loads it.
 */
public class WebViewActivity extends BaseActivity<ISimpleView, SimplePresenter> implements ISimpleView {

    protected String webViewUrl;
    protected WebView webView;

    @Override
    public int getLayoutResId() {
        return R.layout.web_view_activity;
    }

    @Override
    public SimplePresenter initPresenter() {
        return new SimplePresenter();
    }

    /**
     * Runs first in initView; an override that leaves webViewUrl null shows an empty WebView.
     */
    protected void initWebViewUrl() {
        webViewUrl = getIntent().getStringExtra("webUrl");
    }

    @Override
    public void initView() {
        initWebViewUrl();
        ViewGroup container = findViewById(R.id.web_view_container);
        webView = new WebView(this);
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A fixed text zoom keeps page text at 100% whatever the system font size is.
        settings.setTextZoom(100);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        if (webViewUrl != null && !webViewUrl.isEmpty()) {
            webView.loadUrl(webViewUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes only once the WebView has no earlier page to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            // The view is taken out of the view tree before destroy, as destroy expects. webView
            // is then cleared so that a later back press no longer touches it.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
