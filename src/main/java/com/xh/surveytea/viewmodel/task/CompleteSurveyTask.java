/*
 * Sends a PUT to the survey's complete path with the classroom, desktop and user ids, and reports
 * the outcome through the given callback. A static generation counter, raised by clearAll, marks
 * which requests are still current. An answer that arrives after clearAll is dropped, and the
 * callback is not called at all.
 */
package com.xh.surveytea.viewmodel.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.surveytea.data.bean.SurveyBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Ends a survey; on success the same bean comes back, marked complete.
 */
public class CompleteSurveyTask {

    public interface OnCompleteResult {
        void onResult(boolean success, String message, SurveyBean surveyBean);
    }

    /**
     * Raised by clearAll, so answers to requests sent before that call are ignored.
     */
    private static volatile int generation;

    public static void completeSurvey(String classroomId, String desktopId, SurveyBean surveyBean, long userId,
                                      OnCompleteResult callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("classroomId", classroomId);
        body.put("desktopId", desktopId);
        body.put("userId", userId);
        // Captured now; if clearAll runs before the answer arrives, started no longer matches and
        // the answer is ignored.
        int started = generation;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
                "/api/v1/surveys/" + surveyBean.getSurveyId() + "/complete", body,
                new BaseRequestCallBack<CommonResBean<Object>>() {
                    @Override
                    public void successCallBack(CommonResBean<Object> bean) {
                        if (started != generation) {
                            return;
                        }
                        // Only code 200 marks the caller's bean complete; any other code returns
                        // the server message with the bean unchanged.
                        if (bean.getCode() == 200) {
                            surveyBean.setComplete(true);
                            callback.onResult(true, bean.getMsg(), surveyBean);
                        } else {
                            callback.onResult(false, bean.getMsg(), surveyBean);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Network failures also pass the bean back unchanged, together with the
                        // failure message.
                        if (started == generation) {
                            callback.onResult(false, msg, surveyBean);
                        }
                    }
                });
    }

    public static void clearAll() {
        generation++;
    }
}
