/*
 * Singleton linking the teacher-side quick answer feature to messaging: it listens to in-app
 * ContextMessage events, two socket message handlers and big-screen online changes. It forwards
 * parsed results to registered OnQuickMessageListener objects or to QuickAnswerTeaManager. init
 * registers all four listeners and clearAll removes them and drops the subscriber list, so the two
 * are called as a pair. Socket handlers return true only for quick answer types they handle. They
 * return false for everything while the big screen is online, unless the app is the simple
 * version. Outgoing open and pause/resume states are sent as socket messages using the same type
 * codes.
 */
package com.xh.quickanswertea.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.util.ViewUtils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.quickanswertea.QuickAnswerTeaManager;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.QuickAnswerInfoBean;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.viewmodel.utils.QuickAnswerUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickAnswerIMViewModel {

    private static final String TAG = "QuickAnswerIMViewModel";
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile QuickAnswerIMViewModel instance;
    /**
     * Type codes are offsets from this base: open 60001, close 60002, send 60003, pause/resume
     * 60004.
     */
    private static final int BASE_TYPE = 60000;
    public static final int QUICK_ANSWER_OPEN = BASE_TYPE + 1;
    public static final int QUICK_ANSWER_CLOSE = BASE_TYPE + 2;
    public static final int QUICK_ANSWER_SEND = BASE_TYPE + 3;
    public static final int QUICK_ANSWER_TOGGLE_PAUSE_RESUME = BASE_TYPE + 4;//暂停、恢复倒计时

    public static QuickAnswerIMViewModel getInstance() {
        if (instance == null) {
            synchronized (QuickAnswerIMViewModel.class) {
                if (instance == null) {
                    instance = new QuickAnswerIMViewModel();
                }
            }
        }
        return instance;
    }

    private QuickAnswerIMViewModel() {
    }


    /**
     * Each dispatch iterates a copy of the subscriber list, so a listener may add or remove itself
     * while being called.
     */
    private ContextMessage.IMessageListener mMessageListener = (msg, object) -> {
        // Only a true status notifies listeners, with a null user id; false is ignored.
        if (msg.equals("teacher_connbax_status")) {
            Boolean flag = (Boolean) object;
            if (flag) {
                List<OnQuickMessageListener> list = copyMessageListenerList();
                for (OnQuickMessageListener messageListener : list) {
                    messageListener.onStudentConnect(null);
                }
            }
        } else if (KeepSyncManager.isRecoverAction(msg)) {
            //同步完成
            Log.d(TAG, "mMessageListener: object：" + object);
            // After a recover action, listeners get the user ids that KeepSyncManager extracts
            // from the event payload.
            String userIds = KeepSyncManager.getRecoverActionUserIds(object);
            List<OnQuickMessageListener> list = copyMessageListenerList();
            for (OnQuickMessageListener messageListener : list) {
                messageListener.onStudentConnect(userIds);
            }
        } else if ("action_create_callback_suc".equals(msg)) {
            ScreenshotBean bean = (ScreenshotBean) object;
            if (bean != null) {
                // Only beans of type 0 are handled, and none while a sync is running.
                if (bean.getType() == 0 && !OnSyncStatusHelper.getInstance().isSync()) {
                    ScreenshotBean finalBean = bean;
                    bean.setClassRoomId(ClassRoomConfig.getInstance().getClassRoomId());
                    //保存截图后，延迟交给QuickAnswerTeaManager处理
                    ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(finalBean);
                    // The bean is saved before this task runs, so its stored record is in place
                    // when the manager receives its id 300 ms later on the main thread.
                    ViewHandler.runOnMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HLog.d(TAG, "快答老师截图： id： " + finalBean.toString());
                            QuickAnswerTeaManager.getInstance().startScreenShot(finalBean.getId());
                        }
                    }, 300);
                }
            }
        }
    };

    /**
     * Until this runs, no messages reach this class.
     */
    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerDefaultListener);
        BigScreenOnLineStatusHelper.getInstance().addOnLineListener(onLineChangeListener);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        // From here on, the server handler passes on all messages until addOnQuesMessageListener
        // creates a new list.
        onQuesMessageListenerList = null;
        MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerDefaultListener);
        BigScreenOnLineStatusHelper.getInstance().removeOnLineListener(onLineChangeListener);
    }
    //大屏是否在线监听
    BigScreenOnLineStatusHelper.OnLineChangeListener onLineChangeListener = new BigScreenOnLineStatusHelper.OnLineChangeListener() {
        @Override
        public void onLineChanged(boolean isOnLine) {
            HLog.d("xhhyj", "收到大屏上下线通知：" + isOnLine);
            // Only the online transition acts, by closing the running quick answer; going offline
            // does nothing.
            if (isOnLine) {
                //大屏上线时关闭快答
                QuickAnswerTeaManager.getInstance().bigScreenOnLineToClose();
            }
        }
    };

    private MessageHandleForServerHelper.OnMessageHandlerListener mMessageHandlerListener = (message) -> {
        // The server handler passes on every message while no subscriber list exists; the default
        // handler has no such check.
        if (this.onQuesMessageListenerList == null) {
            return false;
        }
        //大屏在线且非简易版时，小屏屏蔽消息
        if (BigScreenOnLineStatusHelper.getInstance().isOnLine() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
            HLog.d("xhhyj", "大屏在线,小屏屏蔽消息:" + message.getType());
            return false;
        }
        boolean isHandler = true;
        switch (message.getType()) {
            // An open message acts only for the assistant role, but it is reported as handled for
            // every role.
            case QUICK_ANSWER_OPEN:
                //助教端打开快答
                if (RoleJudgmentHelper.getInstance().isAssistant()) {
                    ContextMessage.sendMsg("action_fast_tool_open", "");
                    assistantQAOpen(message);
                }
                break;
            case QUICK_ANSWER_CLOSE:
                close(message);
                break;
            case QUICK_ANSWER_SEND:
                send(message);
                break;
            default:
                isHandler = false;
                break;
        }
        if (isHandler) {
            Log.d(TAG, "mMessageHandlerListener: socketMessage: " + message);
        }
        return isHandler;
    };
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerDefaultListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            //大屏在线且非简易版时，小屏屏蔽消息
            if (BigScreenOnLineStatusHelper.getInstance().isOnLine() && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
                HLog.d("xhhyj", "大屏在线,小屏屏蔽消息:" + message.getType());
                return false;
            }
            boolean isHandler = true;
            switch (message.getType()) {
                case QUICK_ANSWER_OPEN:
                    //助教端打开快答
                    if (RoleJudgmentHelper.getInstance().isAssistant()) {
                        ContextMessage.sendMsg("action_fast_tool_open", "");
                        assistantQAOpen(message);
                    }
                    break;
                case QUICK_ANSWER_CLOSE:
                    close(message);
                    break;
                case QUICK_ANSWER_SEND:
                    send(message);
                    break;
                // Only the default handler reacts to pause/resume; in the server handler this type
                // falls to default and returns false.
                case QUICK_ANSWER_TOGGLE_PAUSE_RESUME: {
                    String data = message.getData();
                    HLog.d(TAG, "QUICK_ANSWER_TOGGLE_PAUSE_RESUME: data: " + data);
                    if (!TextUtils.isEmpty(data)) {
                        final QuickAnswerInfoBean bean = GsonUtil.fromJson(QuickAnswerInfoBean.class, data);
                        // currentStatus 2 becomes pause(true) and any other value pause(false);
                        // the call is posted to Utils.sHandler. Empty data is still reported as
                        // handled.
                        Utils.sHandler.post(() -> QuickAnswerTeaManager.getInstance().pause(bean.getCurrentStatus() == 2));
                    }
                }
                break;
                default:
                    isHandler = false;
                    break;
            }
            if (isHandler) {
                Log.d(TAG, "mMessageHandlerDefaultListener: socketMessage: " + message);
            }
            return isHandler;
        }
    };

    private void assistantQAOpen(SocketMessage socketMessage) {
        String data = socketMessage.getData();
        HLog.d(TAG, "onMessageHandler: data = " + data);
        // Empty data is ignored.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            int status = JSONUtil.getInt(jsonObject, "status");
            // Status 1 parses the whole payload as a QuickAnswer and starts it on the main thread;
            // any other status closes using the same message.
            if (status == 1) {
                final QuickAnswer quickAnswer = GsonUtil.fromJson(QuickAnswer.class, data);
                if (quickAnswer != null) {
                    ViewUtils.runOnMain(() -> QuickAnswerTeaManager.getInstance().start(quickAnswer));
                }
            } else {
                close(socketMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //同步快答功能状态给学生端，未指定学生时发给所有学生
    public void sendConnectQuick(String onLineStudentIds, boolean iSOpenQA, long startTimeMillis, long currentTimeMillis, String parentAnswerId, int status) {
        // Builds and sends on Utils.mostExecutor, so this method returns before the message goes
        // out.
        Utils.mostExecutor.execute(() -> {
            HLog.d(TAG, "sendOneStuQuick: userIds: " + onLineStudentIds + " isOpen: " + iSOpenQA + " startTime: " + startTimeMillis + " currentTime: " + currentTimeMillis);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isOpen", iSOpenQA);
                jsonObject.put("startTime", startTimeMillis);
                jsonObject.put("currentTime", currentTimeMillis);
                jsonObject.put("parentAnswerId", parentAnswerId);
                jsonObject.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            socketMessage.setDataString(jsonObject.toString());
            socketMessage.setMessageType(QuickAnswerIMViewModel.QUICK_ANSWER_OPEN);
            // Null or empty ids send to every student; otherwise the id string is passed as is to
            // the multi-student send.
            if (TextUtils.isEmpty(onLineStudentIds)) {
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            } else {
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, onLineStudentIds);
            }
        });
    }

    //发送快答倒计时状态，以便学生端能够同步暂停、继续的状态
    public void sendQuickAnswerStatus(QuickAnswer quickAnswer) {
        // Runs on the caller's thread and always sends to all students, carrying status, id, start
        // and current time.
        QuickAnswerInfoBean quickAnswerInfoBean = new QuickAnswerInfoBean();
        quickAnswerInfoBean.setCurrentStatus(quickAnswer.getStatus());
        quickAnswerInfoBean.setQuickAnswerId(quickAnswer.getQuickId());
        quickAnswerInfoBean.setStartTime(quickAnswer.getStartTime());
        quickAnswerInfoBean.setCurrentTime(quickAnswer.getCurrentTime());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(quickAnswerInfoBean);
        socketMessage.setMessageType(QuickAnswerIMViewModel.QUICK_ANSWER_TOGGLE_PAUSE_RESUME);
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Parsing happens on the calling thread and listeners are called on Utils.sHandler; empty data
     * or malformed JSON notifies no one.
     */
    private void close(SocketMessage socketMessage) {
        String data = socketMessage.getData();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String classroomId = JSONUtil.getString(jsonObject, "classroomId");
                String desktopId = JSONUtil.getString(jsonObject, "desktopId");
                String questionId = JSONUtil.getString(jsonObject, "id");
                Utils.sHandler.post(() -> {
                    List<OnQuickMessageListener> list = copyMessageListenerList();
                    for (OnQuickMessageListener messageListener : list) {
                        messageListener.onClose(classroomId, desktopId, questionId);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void send(SocketMessage socketMessage) {
        String data = socketMessage.getData();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String classroomId = JSONUtil.getString(jsonObject, "classroomId");
                String desktopId = JSONUtil.getString(jsonObject, "desktopId");
                String questionId = JSONUtil.getString(jsonObject, "id");
                // The nested answerMsg object is converted by QuickAnswerUtil before dispatch, so
                // listeners receive a parsed AnswerMsg.
                JSONObject answerMsgJsonObject = JSONUtil.getJSONObject(jsonObject, "answerMsg");
                SubQuickAnswer.AnswerMsg answerMsg = QuickAnswerUtil.parseAnswerMsg(answerMsgJsonObject);
                Utils.sHandler.post(() -> {
                    List<OnQuickMessageListener> list = copyMessageListenerList();
                    for (OnQuickMessageListener messageListener : list) {
                        messageListener.onSend(classroomId, desktopId, questionId, answerMsg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created lazily by addOnQuesMessageListener and set to null by clearAll; null means no
     * subscribers.
     */
    private List<OnQuickMessageListener> onQuesMessageListenerList;

    /**
     * Returns an empty list when no subscriber list exists, so callers can always iterate.
     */
    private List<OnQuickMessageListener> copyMessageListenerList() {
        List<OnQuickMessageListener> list = new ArrayList<>();
        if (onQuesMessageListenerList != null) {
            list.addAll(onQuesMessageListenerList);
        }
        return list;
    }

    public void addOnQuesMessageListener(OnQuickMessageListener listener) {
        if (onQuesMessageListenerList == null) {
            onQuesMessageListenerList = new ArrayList<>();
        }
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // event.
        if (listener != null && !onQuesMessageListenerList.contains(listener)) {
            onQuesMessageListenerList.add(listener);
        }
    }

    public void removeOnQuesMessageListener(OnQuickMessageListener listener) {
        if (onQuesMessageListenerList != null && listener != null) {
            onQuesMessageListenerList.remove(listener);
        }
    }

    /**
     * Base class with empty callbacks, so subclasses override only the events they need.
     * onStudentConnect receives null after a connect status event, or the recovered user ids after
     * a sync.
     */
    public static class OnQuickMessageListener {
        protected void onClose(String classroomId, String desktopId, String id) {
        }

        protected void onSend(String classroomId, String desktopId, String id, SubQuickAnswer.AnswerMsg answerMsg) {
        }


        protected void onStudentConnect(String userId) {
        }
    }
}
