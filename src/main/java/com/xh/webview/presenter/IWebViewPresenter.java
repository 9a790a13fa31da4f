/*
 * Presenter contract for the web view screen; it adds nothing to the base presenter contract.
 */
package com.xh.webview.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IWebViewPresenter extends IBasePresenter {

}
