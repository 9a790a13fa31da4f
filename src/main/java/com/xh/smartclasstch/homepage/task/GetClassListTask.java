/*
 * Requests one page of the current teacher's classrooms and hands the result or the error to the
 * listener stored by the latest getClassList call. The listener is read when the answer arrives,
 * not when the request starts. So after clearTaskCallBack the answer is dropped, and a second
 * getClassList on the same task routes the first answer to the new listener. Each request keeps
 * its own isRefresh flag.
 */
package com.xh.smartclasstch.homepage.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomListResponseBean;

import java.util.Locale;

/**
 * Fetches one page of the teacher's classroom list. A task answers once; clearTaskCallBack drops
 * the answer of a task that a newer one replaced.
 */
public class GetClassListTask {

    private static final String TAG = "GetClassListTask";

    private OnTaskCallBackListener listener;

    public void getClassList(ClassListRequestBean requestBean, OnTaskCallBackListener listener) {
        this.listener = listener;
        // The first page (offset 0) replaces the list; later pages are appended.
        final boolean isRefresh = requestBean.getOffset() == 0;
        // For user 42 this gives /api/v4/teachers/42/classrooms; the request bean is passed along
        // with the GET.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms", ClassRoomConfig.getInstance().getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, requestBean,
                new BaseRequestCallBack<ClassRoomListResponseBean>() {
                    @Override
                    public void successCallBack(ClassRoomListResponseBean bean) {
                        if (GetClassListTask.this.listener == null) {
                            return;
                        }
                        // A delivered answer with any code but 200 reaches the listener as an
                        // error, with the server's code and message.
                        if (bean.getCode() == 200) {
                            GetClassListTask.this.listener.callBackClassRoomList(isRefresh, bean.getData());
                        } else {
                            GetClassListTask.this.listener.callBackHasError(isRefresh, bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // The failure is logged even when the listener was cleared.
                        HLog.d(TAG, "课堂列表获取失败 code=" + code + " msg=" + msg);
                        if (GetClassListTask.this.listener != null) {
                            GetClassListTask.this.listener.callBackHasError(isRefresh, code, msg);
                        }
                    }
                });
    }

    public void clearTaskCallBack() {
        listener = null;
    }

    public interface OnTaskCallBackListener {

        void callBackClassRoomList(boolean pullToRefresh, ClassRoomListResponseBean.ClassListResponseBean resultDataBean);

        void callBackHasError(boolean pullToRefresh, int errorCode, String errorMessage);
    }
}
