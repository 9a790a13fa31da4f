package com.xh.business_module.http;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseReq;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * Business requests: main-thread callbacks, no class id, no extra headers, no cache.
 */
public class HttpBusinessBaseReq {

    /**
     * @param body sent as JSON; for GET its fields become query parameters
     */
    public static <T> void baseHttpBusinessRequest(String serverType, HttpRequest.RequestMethod requestMethod, String url,
                                                   Object body, BaseRequestCallBack<T> callBack) {
        HttpBaseReq.baseHttpRequest(serverType, requestMethod, -1, url, body, null, callBack);
    }

    /**
     * @param method "get" or "post" (any RequestMethod name, any case)
     * @param params for get a map of query parameters, for post the body (a JSON text is sent as it is)
     */
    public static <T> void request(String method, String url, Object params, BaseRequestCallBack<T> callBack) {
        baseHttpBusinessRequest("", HttpRequest.RequestMethod.valueOf(method.toUpperCase(Locale.ROOT)), url, params, callBack);
    }
}
