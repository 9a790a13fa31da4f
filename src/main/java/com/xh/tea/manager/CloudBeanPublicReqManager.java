/*
 * Saves a task's sending settings on the server with a PUT to that task's attribute path, then
 * reports the result through CloudBeanCallBack. Each of the three setters builds its own map of
 * fields and hands it to send. send fills the path from the shared ClassRoomConfig user and
 * classroom ids and from the task's desktop and task ids. On any answer the shared progress dialog
 * is hidden first. A body code of 200 then calls onSuccess; anything else shows the message in a
 * toast and passes it to onFails. The callback is called without a null check, so it must not be
 * null.
 */
package com.xh.tea.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stores the sending settings of a courseware / homework task on the server: auto pass, time
 * limit, scheduled send time, deadline, answers visible. The progress dialog the caller showed is
 * hidden when the answer comes.
 */
public class CloudBeanPublicReqManager {

    public interface CloudBeanCallBack {
        void onSuccess();

        void onFails(String errMsg);
    }

    /**
     * Built eagerly, so every caller shares this one instance; the class keeps no other state
     * between calls.
     */
    private static final CloudBeanPublicReqManager INSTANCE = new CloudBeanPublicReqManager();

    public static CloudBeanPublicReqManager getInstance() {
        return INSTANCE;
    }

    private CloudBeanPublicReqManager() {
    }

    /**
     * @param timeLimit   minutes, 0 for none
     * @param setSendTime when the task goes to the students, 0 for at once
     */
    public void setAttribute(boolean isAutoPass, int timeLimit, long setSendTime, TaskDetail taskDetail, CloudBeanCallBack callBack) {
        // Only these three keys go into the body; the deadline and answer visibility are not sent
        // at all, not even as defaults.
        Map<String, Object> body = new HashMap<>();
        body.put("homeworkAutoPass", isAutoPass);
        body.put("taskMaxTime", timeLimit);
        body.put("expectedSendDate", setSendTime);
        send(taskDetail, body, callBack);
    }

    /** Document homework: as above, plus the deadline. */
    public void setDocumentHomeworkAttribute(boolean isAutoPass, int timeLimit, long setSendTime, long deadline,
                                             TaskDetail taskDetail, CloudBeanCallBack callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("homeworkAutoPass", isAutoPass);
        body.put("taskMaxTime", timeLimit);
        body.put("expectedSendDate", setSendTime);
        body.put("deadline", deadline);
        send(taskDetail, body, callBack);
    }

    /** Paper review: whether the students may see the answers. */
    public void setAttribute(Boolean answerVisible, TaskDetail taskDetail, CloudBeanCallBack callBack) {
        Map<String, Object> body = new HashMap<>();
        // A null Boolean is sent as false, so the body always holds a plain boolean: null gives
        // false, TRUE gives true.
        body.put("answerVisible", answerVisible != null && answerVisible);
        send(taskDetail, body, callBack);
    }

    private void send(TaskDetail taskDetail, Map<String, Object> body, CloudBeanCallBack callBack) {
        // Locale.ROOT keeps the digits ASCII whatever the device language. The user id is an int
        // and uses %d; the other three ids go through %s.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/attribute",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(),
                taskDetail.getDesktopId(), taskDetail.getTaskId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, body, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                CommonDialogHelper.getInstance().hideProgress();
                // Only code 200 in the body counts as success; an answer that arrives with any
                // other code still goes to onFails.
                if (bean.getCode() == 200) {
                    callBack.onSuccess();
                } else {
                    ToastUtils.showShort(bean.getMsg());
                    callBack.onFails(bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // The transport failed, so the same dialog is hidden here too, and the message is
                // both shown in a toast and passed on.
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(msg);
                callBack.onFails(msg);
            }
        });
    }
}
