package com.xh.business_module.helper;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.CreateTaskRequestBean;
import com.xh.responsebean.CreateTaskResponseBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Creates tasks on the classroom's desktops and sends prepared tasks to the class desktop. A new
 * task is stored locally and announced ("task_create_done_message"); a task that lands on the
 * class desktop for the students is also sent to them (socket type 0).
 */
public class CreateTaskHelper {

    public interface ICreateTaskCallBackListener {
        void createTaskSuccess(TaskDetail taskDetail);

        void createTaskFailed(int code, String msg);
    }

    /** Socket type that tells the students a task arrived on the class desktop. */
    private static final int MSG_NEW_TASK = 0;

    private static final CreateTaskHelper INSTANCE = new CreateTaskHelper();

    /** Listeners of the requests running now; destoryHelper drops them. */
    private final Set<ICreateTaskCallBackListener> waiting = Collections.newSetFromMap(new WeakHashMap<>());

    public static CreateTaskHelper getInstance() {
        return INSTANCE;
    }

    private CreateTaskHelper() {
    }

    /**
     * Creates a task from its request bean on the desktop the bean names (the shown desktop when
     * it names none) and sends it to the students.
     */
    public void createTask(int taskType, Object requestBean, ICreateTaskCallBackListener listener) {
        create(taskType, requestBean, true, "", listener);
    }

    /** Creates the task without sending it to the students (a sign task starts the class itself). */
    public void createTaskNotSendTo(int taskType, Object requestBean, ICreateTaskCallBackListener listener) {
        create(taskType, requestBean, false, "", listener);
    }

    /**
     * @param recommendSetting 1: take the setting the server recommends after it refused the
     *                         first try
     * @param startClass       the task starts the class
     */
    public void createTaskNotSendTo(int taskType, int recommendSetting, Object requestBean, boolean startClass,
                                    ICreateTaskCallBackListener listener) {
        create(taskType, requestBean, false, "?recommendSetting=" + recommendSetting + "&startClass=" + startClass, listener);
    }

    private void create(int taskType, Object requestBean, boolean send, String query, ICreateTaskCallBackListener listener) {
        String json = GsonUtil.toJsonStr(requestBean);
        String desktopId = stringField(json, "desktopId");
        if (TextUtils.isEmpty(desktopId)) {
            desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        }
        CreateTaskRequestBean body = new CreateTaskRequestBean(json, taskType);
        body.setImmediatelySend(send);
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), desktopId) + query;
        request(HttpRequest.RequestMethod.POST, url, body, send, listener);
    }

    /**
     * Sends a task of the prepare desktop to the class desktop: the server makes the class
     * desktop's copy and marks the prepared one as sent.
     */
    public void sendPrepareTaskToDesktop(int userId, String taskId, String prepareDesktopId, ICreateTaskCallBackListener listener) {
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/send",
                userId, ClassRoomConfig.getInstance().getClassRoomId(), prepareDesktopId, taskId);
        ICreateTaskCallBackListener markSent = new ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                TaskDetail prepared = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
                if (prepared != null) {
                    prepared.setSentMark(1);
                    TaskDetailDaoHelper.getInstance().updateTaskDetail(prepared);
                }
                if (listener != null) {
                    listener.createTaskSuccess(taskDetail);
                }
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                if (listener != null) {
                    listener.createTaskFailed(code, msg);
                }
            }
        };
        request(HttpRequest.RequestMethod.POST, url, null, true, markSent);
    }

    private void request(HttpRequest.RequestMethod method, String url, Object body, boolean send,
                         ICreateTaskCallBackListener listener) {
        // one entry per request, so overlapping requests of one listener are each answered
        final ICreateTaskCallBackListener token = listener == null ? null : new ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                listener.createTaskSuccess(taskDetail);
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                listener.createTaskFailed(code, msg);
            }
        };
        if (token != null) {
            synchronized (waiting) {
                waiting.add(token);
            }
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", method, url, body, new BaseRequestCallBack<CreateTaskResponseBean>() {
            @Override
            public void successCallBack(CreateTaskResponseBean bean) {
                if (bean.getCode() != 200 || bean.getData() == null) {
                    failedCallBack(bean.getCode(), bean.getMsg());
                    return;
                }
                TaskDetail task = bean.getData();
                TaskDetailDaoHelper.getInstance().insert(task);
                if (send && TextUtils.equals(task.getDesktopId(), ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId())) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance()
                            .setDataBean(task).setMessageType(MSG_NEW_TASK).setMessageCreateByCanvas());
                }
                ContextMessage.sendMsg("task_create_done_message", task);
                if (take(token)) {
                    listener.createTaskSuccess(task);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (take(token)) {
                    listener.createTaskFailed(code, msg);
                }
            }
        });
    }

    private boolean take(ICreateTaskCallBackListener listener) {
        if (listener == null) {
            return false;
        }
        synchronized (waiting) {
            return waiting.remove(listener);
        }
    }

    /** The desktop is closing: answers still on the way reach nobody. */
    public void destoryHelper() {
        synchronized (waiting) {
            waiting.clear();
        }
    }

    private static String stringField(String json, String name) {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has(name) && o.get(name).isJsonPrimitive()) {
                    return o.get(name).getAsString();
                }
            }
        } catch (RuntimeException ignored) {
            // not an object: no desktop named
        }
        return "";
    }
}
