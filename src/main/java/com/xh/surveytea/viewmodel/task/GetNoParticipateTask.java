/*
 * Asks the server which students have not answered a survey, by a GET with the user, classroom and
 * desktop ids, and hands the list of their ids to the callback. Unlike the create and complete
 * tasks there is no generation check, so every answer reaches the callback, even one that arrives
 * after those tasks are cleared.
 */
package com.xh.surveytea.viewmodel.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.bean.result.CommonResBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The students of the desktop who have not voted in a survey.
 */
public class GetNoParticipateTask {

    public interface OnNoParticipateResult {
        void onResult(boolean success, String message, List<Long> userIds);
    }

    public static void getNoParticipateStu(long userId, String classroomId, String desktopId, String surveyId,
                                           OnNoParticipateResult callback) {
        Map<String, Object> query = new HashMap<>();
        query.put("userId", userId);
        query.put("classroomId", classroomId);
        query.put("desktopId", desktopId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/surveys/" + surveyId + "/noparticipate", query,
                new BaseRequestCallBack<CommonResBean<List<Long>>>() {
                    @Override
                    public void successCallBack(CommonResBean<List<Long>> bean) {
                        if (bean.getCode() == 200) {
                            // The list passed on is never null: missing data becomes an empty
                            // list, as do error codes and failures, so callers can iterate without
                            // a check.
                            callback.onResult(true, bean.getMsg(), bean.getData() == null ? new ArrayList<>() : bean.getData());
                        } else {
                            callback.onResult(false, bean.getMsg(), new ArrayList<>());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        callback.onResult(false, msg, new ArrayList<>());
                    }
                });
    }
}
