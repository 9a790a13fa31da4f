/*
 * Resolves the template, checks that it has options, and posts a new survey for a classroom
 * desktop with the template's id and option list. The raw JSON answer is checked for code 200 and
 * a data object, then turned into a SurveyBean by SurveyUtil. Every outcome goes to the callback,
 * except answers that arrive after clearAll has raised the generation counter.
 */
package com.xh.surveytea.viewmodel.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.surveytea.data.SurveyDataModel;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.viewmodel.utils.SurveyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Starts a survey on a desktop with a template's options.
 */
public class CreateSurveyTask {

    public interface OnCreateResult {
        void onResult(boolean success, String message, TemplateBean templateBean, SurveyBean surveyBean);
    }

    /** Raised by clearAll, so answers to earlier requests are dropped. */
    private static volatile int generation;

    /**
     * tempId names the template; without templateBean it is looked up among the saved templates.
     */
    public static void createSurvey(String classroomId, String desktopId, String tempId, TemplateBean templateBean,
                                    long userId, OnCreateResult callback) {
        TemplateBean template = templateBean != null ? templateBean : SurveyDataModel.getInstance().getTemplate(tempId);
        // A missing template or an absent or empty option list fails at once, before any request.
        // In that case the callback gets the templateBean argument as it was passed and no survey.
        if (template == null || template.getOptionList() == null || template.getOptionList().isEmpty()) {
            callback.onResult(false, "模板数据异常", templateBean, null);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("classroomId", classroomId);
        body.put("desktopId", desktopId);
        body.put("userId", userId);
        // The id comes from the resolved template, not from tempId, which matters when a
        // templateBean is passed in.
        body.put("tempId", template.getTempId());
        body.put("options", template.getOptionList());
        // Captured so that an answer arriving after clearAll can be recognized and dropped.
        int started = generation;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/surveys", body,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String json) {
                        if (started != generation) {
                            return;
                        }
                        try {
                            JSONObject o = new JSONObject(json);
                            // A 200 code without a data object still counts as a failure; the
                            // server's msg is used, or the fixed default when msg is absent.
                            if (o.optInt("code") != 200 || o.optJSONObject("data") == null) {
                                callback.onResult(false, o.optString("msg", "发起调查失败"), template, null);
                                return;
                            }
                            SurveyBean bean = SurveyUtil.parseSurvey(o.getJSONObject("data"));
                            callback.onResult(true, o.optString("msg"), template, bean);
                        } catch (Exception e) {
                            callback.onResult(false, "数据解析失败", template, null);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (started == generation) {
                            callback.onResult(false, msg, template, null);
                        }
                    }
                });
    }

    public static void clearAll() {
        generation++;
    }
}
