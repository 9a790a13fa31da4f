/*
 * Model bound to the presenter passed at construction, which it keeps in a field for use by its
 * methods.
 */
package com.xh.webview.model.impl;

import com.xh.webview.model.IWebViewModel;
import com.xh.webview.presenter.IWebViewPresenter;

public class WebViewModel implements IWebViewModel {

    private IWebViewPresenter pptDisplayPresenter;

    public WebViewModel(IWebViewPresenter pptDisplayPresenter) {
        this.pptDisplayPresenter = pptDisplayPresenter;
    }

    @Override
    public void createImageTask(String url) {

    }
}
