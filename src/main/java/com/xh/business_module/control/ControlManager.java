/*
 * Asks the server for the current user's classroom quota. It delivers the answer once to an
 * IResultObserver, either through onSuccess with the response's CourseInfoDataBean or through
 * onFailed with a code and message.
 */
package com.xh.business_module.control;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.control.listener.IResultObserver;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * The teacher's classroom quota (GET /api/v1/control/teachers/{userId}/courseInfo).
 */
public class ControlManager {

    private static final ControlManager INSTANCE = new ControlManager();

    public static ControlManager getInstance() {
        return INSTANCE;
    }

    private ControlManager() {
    }

    /**
     * onSuccess gets a CourseInfoDataBean.
     */
    public void getCourseInfo(final IResultObserver observer) {
        // Locale.ROOT keeps the id in plain ASCII digits whatever the device locale, so user 42
        // gives /api/v1/control/teachers/42/courseInfo.
        String url = String.format(Locale.ROOT, "/api/v1/control/teachers/%d/courseInfo",
                ClassRoomConfig.getInstance().getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<CourseInfoResBean>() {
                    @Override
                    public void successCallBack(CourseInfoResBean bean) {
                        if (bean == null) {
                            // -1 stands for an empty response rather than a server code.
                            observer.onFailed(-1, "获取课堂信息失败");
                        } else if (bean.getCode() != 200) {
                            observer.onFailed(bean.getCode(), bean.getMsg());
                        } else {
                            // Every 200 reaches onSuccess, even when data is missing, so observers
                            // can get null and must cast the Object themselves.
                            observer.onSuccess(bean.data);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        observer.onFailed(code, msg);
                    }
                });
    }

    /**
     * Nested so the callback can read the private data field.
     */
    public static class CourseInfoResBean extends BaseResBean {
        private CourseInfoDataBean data;
    }
}
