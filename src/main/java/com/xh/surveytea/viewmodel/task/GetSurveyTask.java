/*
 * Requests the latest survey of a desktop by a GET with the user id as query, and parses the raw
 * JSON reply with SurveyUtil. A success needs code 200 and a data object; otherwise the callback
 * gets false, a message and a null survey. There is no generation check, so answers are delivered
 * even after the other tasks are cleared.
 */
package com.xh.surveytea.viewmodel.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.viewmodel.utils.SurveyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the latest survey of a desktop with its votes; none is a failure ("没有调查").
 */
public class GetSurveyTask {

    public interface OnSelectResult {
        void onResult(boolean success, String message, SurveyBean surveyBean);
    }

    public static void selectSurvey(String desktopId, long userId, OnSelectResult callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("userId", userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/desktops/" + desktopId + "/surveys/latest", query,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String json) {
                        try {
                            JSONObject o = new JSONObject(json);
                            JSONObject data = o.optJSONObject("data");
                            // Either a non-200 code or a missing data object gives a failure; when
                            // the server sends no msg, the fixed default message is used.
                            if (o.optInt("code") != 200 || data == null) {
                                callback.onResult(false, o.optString("msg", "没有调查"), null);
                                return;
                            }
                            callback.onResult(true, o.optString("msg"), SurveyUtil.parseSurvey(data));
                        } catch (Exception e) {
                            callback.onResult(false, "数据解析失败", null);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        callback.onResult(false, msg, null);
                    }
                });
    }
}
