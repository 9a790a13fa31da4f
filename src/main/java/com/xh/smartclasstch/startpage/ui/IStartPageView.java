package com.xh.smartclasstch.startpage.ui;

import com.xh.xhcore.common.base.IBaseView;

/**
 * 启动页面的v层
 */
public interface IStartPageView extends IBaseView {

    /**
     * 启动接口成功
     */
    void requestSuccess();

    /**
     * 启动接口失败
     */
    void requestError(int code, String msg);
}
