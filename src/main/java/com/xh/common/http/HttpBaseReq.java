/*
 * Static helpers that each build a new OkHttp-backed request proxy and set its timeout, class id,
 * server type, method, URL, body, headers and thread handoff. Each attaches an inner String
 * callback. On success, that callback hands the raw response and the caller's callback to
 * OfflineIntercept.printSuccessFile, and for GET only stores the response through saveGetData. On
 * failure it forwards the code and message to the caller. Before sending,
 * OfflineIntercept.isIntercept decides whether the offline path answers: if it does, nothing is
 * sent and 0 is returned; otherwise the proxy's request id is returned. reportSentry separately
 * sends a message to Sentry, tagged with user details when they are available.
 */
package com.xh.common.http;

import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import io.sentry.Sentry;

import java.util.Map;

/**
 *
 *网络请求基类
 */
public class HttpBaseReq {

    /**
     * Default timeout of 30 * 1000 = 30,000 ms, used by the implementation paths and the map
     * request; only the timeout-taking overload overrides it.
     */
    private final static long TIME_OUT = 30 * 1000;
    /**
     * Public 60 * 1000 = 60,000 ms timeout value.
     */
    public final static long TIME_OUT_1 = 60 * 1000;

    /**
     * 一般网络请求, 走主线程回调
     * @param serverType
     * @param requestMethod
     * @param classId
     * @param url
     * @param body
     * @param headers
     * @param httpBaseCallBack
     * @param <E>
     * @param <T>
     */
    public static <E, T> void baseHttpRequest(String serverType, final HttpRequest.RequestMethod requestMethod, final int classId
            , final String url, E body, Map<String, Object> headers, final BaseRequestCallBack<T> httpBaseCallBack) {
        // Delegates with main-thread delivery, no JSON params and a null cache key. GET responses
        // are therefore saved without a key, and isIntercept gets a null key.
        baseHttpRequestImp(serverType, requestMethod, classId, url, body, true, headers, null, httpBaseCallBack, null);
    }

    /**
     * 需要做缓存的网络请求, 走主线程回调
     * @param serverType
     * @param requestMethod
     * @param classId
     * @param url
     * @param body
     * @param headers
     * @param httpBaseCallBack
     * @param cacheKey 可为null, 无缓存功能
     * @param <E>
     * @param <T>
     */
    public static <E, T> void baseHttpRequest(String serverType, final HttpRequest.RequestMethod requestMethod, final int classId
            , final String url, E body, Map<String, Object> headers, final BaseRequestCallBack<T> httpBaseCallBack,
                                                             String cacheKey) {
        // Same as the overload above, but cacheKey reaches both the offline check and the GET
        // cache write.
        baseHttpRequestImp(serverType, requestMethod, classId, url, body, true, headers, null, httpBaseCallBack, cacheKey);
    }


    /**
     * 通用请求, 可指定超时
     *
     * @param timeout
     * @param serverType
     * @param requestMethod
     * @param classId
     * @param url
     * @param body
     * @param headers
     * @param httpBaseCallBack
     * @param <E>
     * @param <T>
     */
    public static <E, T> int baseHttpRequest(long timeout, String serverType, final HttpRequest.RequestMethod requestMethod, final int classId
            , String url, E body, Map<String, Object> headers, final BaseRequestCallBack<T> httpBaseCallBack) {
        // A fresh proxy per call. The inner callback captures it so that saveGetData can read the
        // request the response belongs to.
        final XHRequestOkHttpProxy xhRequestOkHttpProxy=XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout(timeout);

        // -1 means no class id; any other value, including 0, is set on the proxy.
        if (classId != -1) {
            xhRequestOkHttpProxy.setClassId(classId);
        }

        // Runs before the setter chain below, so the hook sees only the timeout and class id set,
        // and the later setters overwrite anything it sets on those same fields.
        if (httpBaseCallBack != null) {
            httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        }

        // The caller's typed callback is never given to the proxy; a String callback is, and it
        // passes the raw text on together with the caller's callback. This overload always
        // delivers on the main thread and clears the JSON params.
        xhRequestOkHttpProxy.setServerType(serverType).setMethod(requestMethod.name()).setUrl(url).setBodyData(body)
                .setExchangeToMainThread(true).setHeaders(headers).setRequestJsonParams(null).setCallback(new BaseRequestCallBack<String>() {

            @Override
            public void successCallBack(String data) {
                OfflineIntercept.printSuccessFile(httpBaseCallBack, data);
                //写缓存，下次用
                if (requestMethod == HttpRequest.RequestMethod.GET) {
                    // The cache key is null because this overload takes none.
                    OfflineIntercept.saveGetData(xhRequestOkHttpProxy, null, data);
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                // With a null caller callback, failures are dropped.
                if (httpBaseCallBack != null) {
                    httpBaseCallBack.failedCallBack(errorCode, errorMsg);
                }
            }
        });

        // Checked only after the proxy is fully configured, so the offline path sees its URL,
        // method and callback. The first argument is false here and true only on the synchronous
        // path.
        boolean isOffline = OfflineIntercept.isIntercept(false, xhRequestOkHttpProxy, null, requestMethod, true, httpBaseCallBack);

        // When intercepted, 0 is returned instead of a request id and no network call is made.
        if (isOffline)
            return 0;

        // request() sends the call, and the id of its returned object goes back to the caller.
        return xhRequestOkHttpProxy.request().getId();


    }


    /**
     * 同步网络请求
     * @param serverType
     * @param requestMethod
     * @param classId
     * @param url
     * @param body
     * @param headers
     * @param httpBaseCallBack
     * @param cacheKey 可为null，无缓存功能
     * @param <E>
     * @param <T>
     */
    public static <E, T> void baseHttpSyncRequest(String serverType, final HttpRequest.RequestMethod requestMethod, final int classId
            , final String url, E body, Map<String, Object> headers, final BaseRequestCallBack<T> httpBaseCallBack,
                                                                 String cacheKey) {
        // Delivery is off the main thread (false). The returned id is discarded, so callers get
        // results only through the callback.
        baseHttpSyncRequestImp(serverType, requestMethod, classId, url, body, false, headers, null, httpBaseCallBack, cacheKey);

    }

    /**
     * 一般网络请求imp
     *
     * @param serverType
     * @param requestMethod
     * @param classId
     * @param url
     * @param body
     * @param exchangeToMainThread
     * @param headers
     * @param requestJsonParams
     * @param httpBaseCallBack
     * @param cacheKey 需要多接口调同一个则传不同的值做区分
     * @param <E>
     * @param <T>
     * @return
     */
    private static <E, T> int baseHttpRequestImp(String serverType, final HttpRequest.RequestMethod requestMethod, final int classId
            , String url, E body, boolean exchangeToMainThread, Map<String, Object> headers, String requestJsonParams, final BaseRequestCallBack<T> httpBaseCallBack,
                                                                String cacheKey) {
        // Same flow as the timeout overload, but with the fixed 30 s timeout and with
        // caller-chosen thread handoff, JSON params and cache key.
        final XHRequestOkHttpProxy xhRequestOkHttpProxy=XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout(TIME_OUT);

        if (classId != -1) {
            xhRequestOkHttpProxy.setClassId(classId);
        }

        if (httpBaseCallBack != null) {
            httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        }

        xhRequestOkHttpProxy.setServerType(serverType).setMethod(requestMethod.name()).setUrl(url).setBodyData(body)
                .setExchangeToMainThread(exchangeToMainThread).setHeaders(headers).setRequestJsonParams(requestJsonParams).setCallback(new BaseRequestCallBack<String>() {

            @Override
            public void successCallBack(String data) {
                OfflineIntercept.printSuccessFile(httpBaseCallBack, data);
                //写缓存，下次用
                if (requestMethod == HttpRequest.RequestMethod.GET) {
                    OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, data);
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                if (httpBaseCallBack != null) {
                    httpBaseCallBack.failedCallBack(errorCode, errorMsg);
                }
            }
        });

        // Gets the same cacheKey that saveGetData writes under on success.
        boolean isOffline = OfflineIntercept.isIntercept(false, xhRequestOkHttpProxy, cacheKey, requestMethod, exchangeToMainThread, httpBaseCallBack);

        if (isOffline)
            return 0;

        return xhRequestOkHttpProxy.request().getId();
    }


    /**
     * Matches baseHttpRequestImp except for setIsAsync(false) and a true first argument to
     * isIntercept.
     */
    private static <E, T> int baseHttpSyncRequestImp(String serverType, final HttpRequest.RequestMethod requestMethod, final int classId
            , String url, E body, boolean exchangeToMainThread, Map<String, Object> headers, String requestJsonParams, final BaseRequestCallBack<T> httpBaseCallBack,
                                                                    String cacheKey) {
        final XHRequestOkHttpProxy xhRequestOkHttpProxy=XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout(TIME_OUT);

        if (classId != -1) {
            xhRequestOkHttpProxy.setClassId(classId);
        }

        if (httpBaseCallBack != null) {
            httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        }

        // setIsAsync(false) is the only setter that differs from the asynchronous path.
        xhRequestOkHttpProxy.setServerType(serverType).setMethod(requestMethod.name()).setUrl(url).setBodyData(body)
                .setExchangeToMainThread(exchangeToMainThread).setIsAsync(false).setHeaders(headers).setRequestJsonParams(requestJsonParams).setCallback(new BaseRequestCallBack<String>() {

            @Override
            public void successCallBack(String data) {
                OfflineIntercept.printSuccessFile(httpBaseCallBack, data);
                //写缓存，下次用
                if (requestMethod == HttpRequest.RequestMethod.GET) {
                    OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, data);
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                if (httpBaseCallBack != null) {
                    httpBaseCallBack.failedCallBack(errorCode, errorMsg);
                }
            }
        });


        // The first argument is true only here, matching the setIsAsync(false) set above.
        boolean isOffline = OfflineIntercept.isIntercept(true, xhRequestOkHttpProxy, cacheKey, requestMethod, exchangeToMainThread, httpBaseCallBack);


        if (isOffline)
            return 0;

        return xhRequestOkHttpProxy.request().getId();
    }


    /**
     * 直传json请求
     *
     * @param serverType
     * @param requestMethod
     * @param classId
     * @param url
     * @param map,提交的json数据
     * @param exchangeToMainThread
     * @param headers
     * @param httpBaseCallBack
     * @param cacheKey 需要多接口调用同一接口则传不同的值区分
     * @param <T>
     * @return
     */
    public static <T> int baseHttpMapRequest(String serverType, final HttpRequest.RequestMethod requestMethod, final int classId
            , String url, Map<String, Object> map, boolean exchangeToMainThread, Map<String, Object> headers, final BaseRequestCallBack<T> httpBaseCallBack,
                                                            String cacheKey) {
        // Unlike the other paths, setRequestJsonParams is never called here; the map itself
        // becomes the body.
        final XHRequestOkHttpProxy xhRequestOkHttpProxy=XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout(TIME_OUT);

        if (classId != -1) {
            xhRequestOkHttpProxy.setClassId(classId);
        }
        if (httpBaseCallBack != null) {
            httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        }

        xhRequestOkHttpProxy.setServerType(serverType).setMethod(requestMethod.name()).setUrl(url)
                .setBodyData(map).setExchangeToMainThread(exchangeToMainThread).setHeaders(headers).setCallback(new BaseRequestCallBack<String>() {

            @Override
            public void successCallBack(String data) {
                OfflineIntercept.printSuccessFile(httpBaseCallBack, data);
                //写缓存，下次用
                if (requestMethod == HttpRequest.RequestMethod.GET) {
                    OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, data);
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMsg) {
                if (httpBaseCallBack != null) {
                    httpBaseCallBack.failedCallBack(errorCode, errorMsg);
                }
            }
        });

        //离线状态下解析离线包，否则请求服务器
        boolean isOffline = OfflineIntercept.isIntercept(false, xhRequestOkHttpProxy, cacheKey, requestMethod, exchangeToMainThread, httpBaseCallBack);
        if (isOffline) {
            return 0;
        }
        return xhRequestOkHttpProxy.request().getId();
    }


    /**
     * Builds a Sentry message, adding user id, name and school fields when a user can be loaded.
     */
    public static void reportSentry(String msg) {
        CPVDUser user = null;

        // A failed user lookup is printed and treated like no user, so the message is still sent
        // without identity.
        try {
            user = CPVDUserData.getUser(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (user == null) {
            // No user: only the message is sent, prefixed with " msg:".
            Sentry.captureMessage(" msg:" + msg);
        } else {
            // With a user, the message is sent only when getEnvironment() returns 1; for any other
            // value nothing is reported.
            if (user.getEnvironment() == 1) {
                Sentry.captureMessage("userid:" + user.getUserId() + " username:" + user.getUsername() + " schoolId:"
                        + user.getSchoolId() + " schoolName:" + user.getSchoolName() + "  msg:" + msg);
            }

        }
    }


}
