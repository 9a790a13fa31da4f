package com.xh.xhcore.common.http.strategy.xh.request;

/**
 * Creates the request objects of the HTTP layer.
 */
public final class XHRequestProxy {

    private XHRequestProxy() {
    }

    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }
}
