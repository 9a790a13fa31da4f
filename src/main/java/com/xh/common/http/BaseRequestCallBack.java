/*
 * Adapts the core HttpCallBack so that subclasses implement successCallBack and failedCallBack
 * instead of success and failed. Both overridden methods only forward their arguments.
 * onRequestStart is an empty hook that request builders call with the proxy before sending.
 */
package com.xh.common.http;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

/**
 * 包装后的RequestCallBack 增加一些功能
 *
 */
public abstract class BaseRequestCallBack<T> extends XHRequestCallBack.HttpCallBack<T> {
    private final static String TAG = "BaseRequestCallBack";

    public BaseRequestCallBack() {
        // Passes false to the superclass constructor; that class decides what the flag controls.
        super(false);
    }

    public void onRequestStart(XHRequestOkHttpProxy xhRequestProxy) {

    }

    /*
     * 转交给successCallBack
     */
    @Override
    public void success(T data) {
        successCallBack(data);
    }

    /**
     * 转交给failedCallBack
     *
     * @param code
     * @param msg
     */
    @Override
    public void failed(int code, String msg) {
        failedCallBack(code, msg);
    }

    /**
     * 所有请求业务逻辑统一在此处处理
     *
     * @param data
     */
    public abstract void successCallBack(T data);

    /**
     * 所有请求错误统一在此处处理
     *
     * @param code
     * @param msg
     */
    public abstract void failedCallBack(int code, String msg);
}
