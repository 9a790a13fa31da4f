/*
 * Each operation builds a URL scoped to the teacher and the classroom from ClassRoomConfig and
 * posts it with no body through HttpBusinessBaseReq. The lock toggle is the fuller path: on a 200
 * answer with data, it stores the returned task, asks the desktop adapter to refresh that row and
 * broadcasts the new status to the students over the socket. Any other answer only shows a toast.
 * The AI setting only passes its outcome to the caller's callback.
 */
package com.xh.business_module.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.CreateTaskResponseBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.Locale;

/**
 * Operations on a class desktop task from its row: locking a material for the students and
 * showing an AI assistant task to them.
 */
public class TaskOperHelper {

    public interface AiTaskCallBack {
        void onSuccess();

        void onFails(String error);
    }

    /** Task status: the students may open the material. */
    public static final int STATUS_UNLOCKED = 1;
    /** Task status: the material is locked for the students. */
    public static final int STATUS_LOCKED = 2;
    /** Socket type that tells the students a task's lock changed. */
    private static final int MSG_TASK_LOCK = 13;

    private static final TaskOperHelper INSTANCE = new TaskOperHelper();

    public static TaskOperHelper getInstance() {
        return INSTANCE;
    }

    private TaskOperHelper() {
    }

    /**
     * Turns the task's lock over (locked becomes unlocked, anything else locked), stores it,
     * refreshes its row and tells the students.
     */
    public void taskLockOper(String taskId, int taskStatus, boolean showProgress) {
        // The status sent is the opposite of the one passed in: 2 gives 1, while 1 or any other
        // value (say 0) gives 2.
        int newStatus = taskStatus == STATUS_LOCKED ? STATUS_UNLOCKED : STATUS_LOCKED;
        // Locale.ROOT keeps %d as ASCII digits in any device language. For example, user 7,
        // classroom c1, task t9 and new status 2 give
        // /api/v4/teachers/7/classrooms/c1/tasks/t9/lock?taskStatus=2.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/tasks/%s/lock?taskStatus=%d",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), taskId, newStatus);
        if (showProgress) {
            CommonDialogHelper.getInstance().showProgress(false);
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<CreateTaskResponseBean>() {
            @Override
            public void successCallBack(CreateTaskResponseBean bean) {
                // The progress is hidden first in both callbacks, so an early return does not
                // leave it showing.
                if (showProgress) {
                    CommonDialogHelper.getInstance().hideProgress();
                }
                if (bean.getCode() != 200 || bean.getData() == null) {
                    ToastUtils.showShort(bean.getMsg());
                    return;
                }
                // From here on, the status that is stored, refreshed and broadcast is the
                // server's, not newStatus.
                TaskDetail task = bean.getData();
                TaskDetailDaoHelper.getInstance().updateTaskDetail(task);
                ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", task);
                // Students get "taskId,taskStatus" under message type 13, e.g. "t9,2".
                StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance()
                        .setDataString(task.getTaskId() + "," + task.getTaskStatus()).setMessageType(MSG_TASK_LOCK)
                        .setMessageCreateByCanvas());
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (showProgress) {
                    CommonDialogHelper.getInstance().hideProgress();
                }
                ToastUtils.showShort(msg);
            }
        });
    }

    /** Shows (or hides) an AI assistant task to the students. */
    public void setAiTaskConfig(boolean enabledVisible, String taskId, AiTaskCallBack callBack) {
        // enabledVisible goes through %s, so the query carries true or false.
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/tasks/%s/ai_config?enabledVisible=%s",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), taskId, enabledVisible);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean bean) {
                // Only code 200 counts as success; any other code passes the server's message to
                // onFails. callBack must not be null, because both paths call it.
                if (bean.getCode() == 200) {
                    callBack.onSuccess();
                } else {
                    callBack.onFails(bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.onFails(msg);
            }
        });
    }
}
