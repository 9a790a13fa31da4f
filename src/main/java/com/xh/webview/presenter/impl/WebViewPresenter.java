/*
 * Presenter for the web view screen. On construction it stores the view it serves and creates its
 * model, passing itself so the model can call back. downLoadResource returns at once when the
 * inherited mView is null.
 */
package com.xh.webview.presenter.impl;

import com.xh.webview.model.IWebViewModel;
import com.xh.webview.model.impl.WebViewModel;
import com.xh.webview.presenter.IWebViewPresenter;
import com.xh.webview.ui.IWebViewView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class WebViewPresenter extends XhBasePresenter<IWebViewView> implements IWebViewPresenter {
    private IWebViewModel pptDisplayModel;
    private IWebViewView resourceCenterView;

    public WebViewPresenter(IWebViewView resourceCenterView) {
        this.resourceCenterView = resourceCenterView;
        pptDisplayModel = new WebViewModel(this);
    }


    public void downLoadResource(String url) {
        if (mView == null) {
            return;
        }


    }

}
