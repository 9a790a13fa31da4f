/*
 * Builds a GET request for one task's sign state from the current teacher and classroom in
 * ClassRoomConfig. It reports the answer's valid flag, or a failure, to the caller's
 * SignStateListener. The shared INSTANCE keeps no state between requests.
 */
package com.xh.business_module.sign;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * Asks whether a sign task can still be opened (it is no longer when its classroom became
 * invalid).
 */
public class GetSignStateTask {

    public interface SignStateListener {
        void onGetSuccess(boolean isValid);

        void onGetFailed(int errorCode, String msg);
    }

    /** Answer of the sign state request. */
    public static class SignStateResBean extends BaseResBean {
        private SignState data;

        public SignState getData() {
            return data;
        }
    }

    public static class SignState {
        private boolean valid;

        public boolean isValid() {
            return valid;
        }
    }

    private static final GetSignStateTask INSTANCE = new GetSignStateTask();

    public static GetSignStateTask getInstance() {
        return INSTANCE;
    }

    private GetSignStateTask() {
    }

    public void getSignStateTask(String taskId, SignStateListener listener) {
        // Locale.ROOT keeps the %d user id in ASCII digits whatever the device locale; e.g. user
        // 7, classroom abc and task 12 give /api/v4/teachers/7/classrooms/abc/tasks/12/sign_state,
        // and a null taskId becomes the text null.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/tasks/%s/sign_state",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SignStateResBean>() {
            @Override
            public void successCallBack(SignStateResBean bean) {
                // A 200 answer without data counts as a failure, reported with the answer's own
                // code and message, so onGetSuccess always carries a flag read from the server.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    listener.onGetSuccess(bean.getData().isValid());
                } else {
                    listener.onGetFailed(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onGetFailed(code, msg);
            }
        });
    }
}
