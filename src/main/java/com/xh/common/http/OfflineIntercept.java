package com.xh.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns the raw answer into the callback's bean, and keeps GET answers saved under a cache key so
 * that they can be answered from while the device is offline.
 */
class OfflineIntercept {

    static final int CODE_PARSE_ERROR = -3;

    /** url + cache key -> last GET answer. */
    private static final Map<String, String> GET_CACHE = new ConcurrentHashMap<>();

    /**
     * True when the request is answered here and must not be sent: an offline GET whose answer
     * was saved under the cache key. A null cache key means no cache.
     */
    static <T> boolean isIntercept(boolean sync, XHRequestOkHttpProxy proxy, String cacheKey, HttpRequest.RequestMethod requestMethod,
                                   boolean exchangeToMainThread, final BaseRequestCallBack<T> callBack) {
        if (cacheKey == null || requestMethod != HttpRequest.RequestMethod.GET) {
            return false;
        }
        final String json = GET_CACHE.get(key(proxy, cacheKey));
        if (json == null || isOnline()) {
            return false;
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                printSuccessFile(callBack, json);
            }
        };
        if (!sync && exchangeToMainThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(answer);
        } else {
            answer.run();
        }
        return true;
    }

    /**
     * Hands the answer to the callback as its type argument T (taken from the callback's class):
     * String gets the text as it is, any other type is parsed with Gson.
     */
    @SuppressWarnings("unchecked")
    static <T> void printSuccessFile(BaseRequestCallBack<T> callBack, String json) {
        if (callBack == null) {
            return;
        }
        Type type = dataType(callBack.getClass());
        if (type == String.class) {
            callBack.success((T) json);
            return;
        }
        T data = (T) GsonUtil.fromJson(type, json);
        if (data == null) {
            callBack.failedCallBack(CODE_PARSE_ERROR, "数据解析失败");
            return;
        }
        callBack.success(data);
    }

    /** Saves a GET answer under the cache key; a null key saves nothing. */
    static void saveGetData(XHRequestOkHttpProxy proxy, String cacheKey, String json) {
        if (cacheKey == null || json == null) {
            return;
        }
        GET_CACHE.put(key(proxy, cacheKey), json);
    }

    private static String key(XHRequestOkHttpProxy proxy, String cacheKey) {
        return proxy.getUrl() + "#" + cacheKey;
    }

    /** T of the nearest BaseRequestCallBack<T> superclass; String when it is not a concrete type. */
    private static Type dataType(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != BaseRequestCallBack.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType && ((ParameterizedType) sup).getRawType() == BaseRequestCallBack.class) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                if (arg instanceof WildcardType) {
                    arg = ((WildcardType) arg).getUpperBounds()[0];
                }
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : String.class;
            }
        }
        return String.class;
    }

    private static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
