/*
 * Base activity that builds a full-size X5WebView in code, loads a bundled asset page, and exposes
 * itself to that page's JavaScript under the name "webView". initView applies the settings, shows
 * a progress dialog that is hidden once loading is complete, and sets a client that stops in-view
 * link navigation. It then calls the subclass hook handlingRoleBusiness. The page reads classroom,
 * user, token, version and server details through the JavaScript-facing getters, and onDestroy
 * tears the view down before the superclass runs.
 */
package com.xh.webview.ui.impl.base;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.log.ZhLog;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.X5WebView;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.webview.presenter.impl.WebViewPresenter;
import com.xh.webview.ui.IWebViewView;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xuehai.provider.core.db.CPVDUserData;

public abstract class BaseWebViewActivity extends
        BaseActivity<IWebViewView, WebViewPresenter> implements IWebViewView, View.OnClickListener {
    /**
     * Progress value WebChromeClient reports for a fully loaded page; reaching it hides the
     * loading dialog.
     */
    protected final static int MAXPROGESS = 100;
    protected X5WebView webView;
    private RelativeLayout rlWebContainer;
    private String webViewUrl;

    @Override
    protected void netWorkChange(boolean isConnected, int type) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.webview_activity;
    }

    @Override
    public void initView() {
        rlWebContainer = (RelativeLayout) generateFindViewById(R.id.rlWebContainer);
        // Built with the context Utils.getContext returns rather than this activity, and sized to
        // fill rlWebContainer.
        webView = new X5WebView(Utils.getContext());
        RelativeLayout.LayoutParams ma = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(ma);
        rlWebContainer.addView(webView);
        WebSettings settings = webView.getSettings();
        // Registers this activity as the JavaScript bridge; only methods annotated with
        // JavascriptInterface, here and in subclasses, are callable from the page as
        // webView.method().
        webView.addJavascriptInterface(this, "webView");
        settings.setTextZoom(100);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // Shown before loading starts; onProgressChanged below hides it when progress hits
        // MAXPROGESS.
        CommonDialogHelper.getInstance().showProgress();
        // 禁用缓存，总是从网络上获取数据。
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == MAXPROGESS) {
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning true tells the WebView the app has handled the URL, so the view does
                // not load link targets itself.
                return true;
            }
        });

        settings.setDisplayZoomControls(false);
        // The hash fragment after index.html selects the page's route; the URL is stored so
        // getWebViewUrl can report it.
        webViewUrl = "file:///android_asset/dist/index.html#/class-temp";
        webView.loadUrl(webViewUrl);
        // The subclass hook runs last, after the page load has been started.
        handlingRoleBusiness();
    }

    //----js调用此方法----
    @JavascriptInterface
    public String getType() {
        // Reports the app variant to the page: "ykt" when RoleJudgmentHelper reports the
        // smart-class app, otherwise "lyk".
        return RoleJudgmentHelper.getInstance().isSmartClassApp() ? "ykt" : "lyk";
    }

    //----js调用此方法----
    @JavascriptInterface
    public String getClassroomId() {
        return ClassRoomConfig.getInstance().getClassRoomId();
    }


    //----js调用此方法----
    @JavascriptInterface
    public String getBaseUrl() {
        // Asks XHMicroServer for the actual address registered under the service key "SA104004".
        return XHMicroServer.getInstance().getActualIp("SA104004");
    }


    //----js调用此方法----
    @JavascriptInterface
    public void success() {
    }

    //----js调用此方法----
    @JavascriptInterface
    public String getToken() {
        // Builds an HTTP Authorization header value by putting the Bearer scheme before the stored
        // user's access token.
        return "Bearer " + CPVDUserData.getUser(Utils.getContext()).getAccessToken();
    }

    //----js调用此方法----
    @JavascriptInterface
    public String getVersionName() {
        return XHAppUtil.getVersionName();
    }


    @JavascriptInterface
    public void onPageLoaded() {
        ZhLog.logppt("onPageLoaded load finsh");
    }


    //----js调用此方法----
    @Override
    @JavascriptInterface
    public int getUserId() {
        return ClassRoomConfig.getInstance().getUserId();
    }

    @Override
    public WebViewPresenter initPresenter() {
        // The presenter receives this activity as its view.
        return new WebViewPresenter(this);
    }


    @Override
    public void onClick(View v) {
        baseOnClick(v);
    }

    public abstract void baseOnClick(View v);

    @Override
    protected void onDestroy() {
        // Teardown errors are logged and not thrown, so super.onDestroy still runs.
        try {
            destroyWebView();
        } catch (Exception e) {
            ZhLog.log(e.getMessage());
        }
        super.onDestroy();
    }


    public void destroyWebView() {
        // 释放 WebView 内存
        rlWebContainer.removeAllViews();
        // The view is detached from its container first; the null check lets a repeat call skip
        // the teardown after webView has been cleared.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            // Loading a blank page replaces the current content before the view is paused and
            // destroyed.
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.onPause();
            webView.destroy();
            // Once cleared, getX5WebView returns null.
            webView = null;
        }
    }

    public abstract void handlingRoleBusiness();

    @Override
    public X5WebView getX5WebView() {
        return webView;
    }

    @Override
    public String getWebViewUrl() {
        return webViewUrl;
    }

}
