package com.xh.smartclasstch.startpage.model;

/**
 * @Description 负责界面的相关请求
 */
public interface IStartPageModel {

    /**
     * 老师启动请求
     */
    void requestStartPage();

    /**
     * 版本检测请求
     */
    void getBigScreenAppInfo();
}
