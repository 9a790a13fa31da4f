package com.xh.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.xh.common.http.HttpBaseReq;

/**
 * Shared handling of failed requests.
 */
public class HttpCallBackHandleHelper {

    private static final String TAG = "HttpCallBackHandleHelper";
    private static final HttpCallBackHandleHelper INSTANCE = new HttpCallBackHandleHelper();

    public static HttpCallBackHandleHelper getInstance() {
        return INSTANCE;
    }

    /** Shows the failure to the user. */
    public void showErrorToast(int code, String msg) {
        ToastUtils.showShort(TextUtils.isEmpty(msg) ? "请求失败(" + code + ")" : msg);
    }

    /**
     * Records a failure: logs it with the request it came from and reports it. The callers show
     * the message themselves; extra is not used.
     */
    public void doHandleError(int code, String msg, String httpMsg, Object extra) {
        Log.e(TAG, "code=" + code + " msg=" + msg + " request=" + httpMsg);
        HttpBaseReq.reportSentry("code=" + code + " msg=" + msg + " request=" + httpMsg);
    }
}
