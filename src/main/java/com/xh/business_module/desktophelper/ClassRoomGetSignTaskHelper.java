package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * Finds the sign (roll call) task still running on a class desktop, so the sign page can be
 * brought back after the desktop is reopened or the network returns.
 */
public class ClassRoomGetSignTaskHelper {

    public interface IGetSignTaskListener {
        /** A sign task is running on the desktop. */
        void callBackSignTaskDetail(TaskDetail taskDetail);

        /** The classroom's class state as the server has it now. */
        void callBackAttendClass(int attendClass);
    }

    /** Answer of the sign task request. */
    public static class SignTaskResBean extends BaseResBean {
        private SignTaskData data;

        public SignTaskData getData() {
            return data;
        }
    }

    /** The running sign task (none: null) and the class state. */
    public static class SignTaskData {
        private TaskDetail task;
        private int attendClass;

        public TaskDetail getTask() {
            return task;
        }

        public int getAttendClass() {
            return attendClass;
        }
    }

    private static final ClassRoomGetSignTaskHelper INSTANCE = new ClassRoomGetSignTaskHelper();
    private IGetSignTaskListener listener;

    public static ClassRoomGetSignTaskHelper getInstance() {
        return INSTANCE;
    }

    private ClassRoomGetSignTaskHelper() {
    }

    public void setIGetSignTaskListener(IGetSignTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the server; the answer goes to the listener given here, which replaces the one set
     * before. Failures are only logged.
     */
    public void getSignTaskDetail(String desktopId, final IGetSignTaskListener signTaskListener) {
        this.listener = signTaskListener;
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/sign_task",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), desktopId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SignTaskResBean>() {
            @Override
            public void successCallBack(SignTaskResBean bean) {
                IGetSignTaskListener l = listener == null ? null : signTaskListener;
                if (bean.getCode() != 200 || bean.getData() == null || l == null) {
                    HLog.d("ClassRoomGetSignTaskHelper", "sign task: " + bean.getCode() + " " + bean.getMsg());
                    return;
                }
                if (bean.getData().getTask() != null) {
                    l.callBackSignTaskDetail(bean.getData().getTask());
                }
                l.callBackAttendClass(bean.getData().getAttendClass());
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("ClassRoomGetSignTaskHelper", "sign task failed: " + code + " " + msg);
            }
        });
    }
}
