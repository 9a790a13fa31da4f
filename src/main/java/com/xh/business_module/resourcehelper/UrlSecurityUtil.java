package com.xh.business_module.resourcehelper;

import android.text.TextUtils;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Swaps a stored resource URL for a short-lived signed one the file can be opened with.
 */
public final class UrlSecurityUtil {

    public static final UrlSecurityUtil INSTANCE = new UrlSecurityUtil();

    /** Answer of the exchange: the temporary URL. */
    public static class TempUrlResBean extends BaseResBean {
        private String data;

        public String getData() {
            return data;
        }
    }

    private UrlSecurityUtil() {
    }

    /**
     * The callback gets the temporary URL, or the URL given when the exchange fails.
     */
    public void secureExchangeTempUrl(String url, Function1<String, Unit> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("url", url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/resources/temp_url", body,
                new BaseRequestCallBack<TempUrlResBean>() {
                    @Override
                    public void successCallBack(TempUrlResBean bean) {
                        callback.invoke(bean.getCode() == 200 && !TextUtils.isEmpty(bean.getData()) ? bean.getData() : url);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        callback.invoke(url);
                    }
                });
    }
}
