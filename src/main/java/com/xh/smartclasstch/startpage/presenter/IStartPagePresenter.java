/*
 * Presenter contract for the start page: begin the startup request, show a version dialog, and
 * take a request's result.
 */
package com.xh.smartclasstch.startpage.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

/**
 * 启动页面的p层
 */
public interface IStartPagePresenter extends IBasePresenter {

    /**
     * 初始化启动页面
     */
    void initStartPage();

    void showAppVersionDialog(String dialogTag);

    void callBackRequest(int code, String msg);
}
