/*
 * View contract through which the presenter reaches the screen's X5WebView and the URL it loaded.
 */
package com.xh.webview.ui;

import com.xh.common.widget.X5WebView;
import com.xh.xhcore.common.base.IBaseView;

public interface IWebViewView extends IBaseView {

    X5WebView getX5WebView();

    String getWebViewUrl();
}
