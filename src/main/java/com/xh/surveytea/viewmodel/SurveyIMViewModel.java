/*
 * Bridges the teacher-side survey module and the classroom socket layer. init registers three
 * callbacks. A context-message listener resends the current survey to a reconnecting student. A
 * socket handler decodes the six survey message types and passes the results to SurveyManager,
 * SurveyViewModel or registered OnSurveyMessageListener objects on Utils.sHandler. A big-screen
 * status listener keeps the flag that gates that handler. The send methods build messages from the
 * survey kept in mSurveyBean on Utils.mostExecutor and broadcast or target them through
 * StartServiceHelper, while clearAll undoes init and drops the stored survey and listeners.
 */
package com.xh.surveytea.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.surveytea.SurveyManager;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.viewmodel.utils.ParseSurveyUtil;
import com.xh.surveytea.viewmodel.utils.SurveyUtil;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * socket消息数据处理类
 */
public class SurveyIMViewModel {
    private static final String TAG = "SurveyIMViewModel";
    /**
     * Registered survey-update listeners. The list is null until the first
     * addOnQuesMessageListener call and is set back to null by clearAll. While it is null the
     * socket handler ignores every message unless the client is an assistant.
     */
    private List<OnSurveyMessageListener> onSurveyMessageListenerList;
    /**
     * Survey last broadcast by sendAllCreateSurvey. The complete, close, reconnect and
     * super-student sends read it, and sendCloseSurvey and clearAll clear it.
     */
    private SurveyBean mSurveyBean;
    /**
     * Mirror of the big-screen online state, sampled in init and clearAll and updated by
     * onLineChangeListener. While it is true the socket handler drops messages, except in the
     * simple app.
     */
    private boolean isBigScreenOnline;

    /**
     * volatile so the double-checked lazy init in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile SurveyIMViewModel instance;

    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static SurveyIMViewModel getInstance() {
        if (instance == null) {
            synchronized (SurveyIMViewModel.class) {
                if (instance == null) {
                    instance = new SurveyIMViewModel();
                }
            }
        }
        return instance;
    }

    private SurveyIMViewModel() {

    }

    private void testOptionUpdate(String questionnaireId, String stuName, long userId, int index) {
        // 第一轮使用userId的副本，第二轮从原始userId重新开始
        long firstUserId = userId;
        for (int i = 0; i < 1000; i++) {
            final String finalStuName = stuName + i;
            final long finalUserId = ++firstUserId;
            final int finalIndex = ++index;
            Log.d(TAG, "testOptionUpdate: i: " + i);
            Utils.sHandler.post(() -> {
                long time1 = System.currentTimeMillis();
                List<OnSurveyMessageListener> onSurveyMessageListenerList = copyMessageListenerList();
                for (OnSurveyMessageListener listener : onSurveyMessageListenerList) {
                    listener.onSurveyUpdate(questionnaireId, finalStuName, finalUserId, finalIndex % 6);
                }
                Log.d(TAG, "testOptionUpdate: time2: " + (System.currentTimeMillis() - time1));
            });
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < 1000; i++) {
            final String finalStuName = stuName + i;
            final long finalUserId = ++userId;
            final int finalIndex = ++index;
            Log.d(TAG, "testOptionUpdate: i: " + i);
            Utils.sHandler.post(() -> {
                long time1 = System.currentTimeMillis();
                List<OnSurveyMessageListener> onSurveyMessageListenerList = copyMessageListenerList();
                for (OnSurveyMessageListener listener : onSurveyMessageListenerList) {
                    listener.onSurveyUpdate(questionnaireId, finalStuName, finalUserId, finalIndex % 6);
                }
                Log.d(TAG, "testOptionUpdate: time3: " + (System.currentTimeMillis() - time1));
            });
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化数据，socket监听
     */
    public void init() {
        // Sample the current status before registering, so the handler filter is right even before
        // the first online-change callback arrives.
        isBigScreenOnline = BigScreenOnLineStatusHelper.getInstance().isOnLine();
        // The three registrations pair with the removals in clearAll, which pass the same field
        // instances.
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        BigScreenOnLineStatusHelper.getInstance().addOnLineListener(onLineChangeListener);
    }

    /**
     * Reacts to two context-message keys; any other key is ignored.
     */
    private ContextMessage.IMessageListener mMessageListener = (msgKey, o) -> {
        if (TextUtils.equals(msgKey, "action_get_all_data")) {
            // 发送调查给重新登录的学生
            try {
                // The payload must be a String holding a decimal socket id. A non-String or
                // non-numeric value is caught below and only printed, and -1 sends nothing.
                int socketId = Integer.parseInt((String) o);
                if (socketId != -1) {
                    sendOneStuSurvey(socketId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(msgKey, "teacher_connbax_status")) {
            // Unlike the branch above, the cast and unboxing sit outside any try, so this key
            // needs a non-null Boolean payload. On true, the stored survey is sent with socket id
            // -1.
            boolean isConnected = (Boolean) o;
            if (isConnected) {
                sendOneStuSurvey(-1);
            }
        }
    };

    /**
     * Resends the stored survey to one socket as a SURVEY_CREATE message, built by
     * SurveyUtil.genOneStuSurvey and marked with isConnect=true.
     */
    private void sendOneStuSurvey(int socketId) {
        // Read the field once, so a sendCloseSurvey or clearAll that nulls it after this check
        // cannot affect the queued task. With no stored survey nothing is sent.
        SurveyBean surveyBean = mSurveyBean;
        if (surveyBean != null) {
            Utils.mostExecutor.execute(() -> {
                try {
                    JSONObject jsonObject = SurveyUtil.genOneStuSurvey(surveyBean, socketId);
                    jsonObject.put("isConnect", true);
                    HLog.d(TAG, "sendOneStuSurvey : jsonObject = " + jsonObject);
                    SocketMessage socketMessage = new SocketMessage();
                    socketMessage.setMessageCreateBDefault();
                    socketMessage.setDataString(jsonObject.toString());
                    socketMessage.setMessageType(SURVEY_CREATE);
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, socketId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Keeps isBigScreenOnline current. When the big screen comes online, the survey UI is closed
     * on Utils.sHandler; going offline only clears the flag.
     */
    BigScreenOnLineStatusHelper.OnLineChangeListener onLineChangeListener = new BigScreenOnLineStatusHelper.OnLineChangeListener() {
        @Override
        public void onLineChanged(boolean isOnLine) {
            isBigScreenOnline = isOnLine;
            HLog.d("xhhyj", "收到大屏上下线通知：" + isOnLine);
            if (isOnLine) {
                Utils.sHandler.post(() -> {
                    SurveyManager.getInstance().close();
                });
            }
        }
    };

    /**
     * socket消息接收处理
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        // Returns false, leaving the message unhandled here, when no listener list exists on a
        // non-assistant client or when the big screen is online outside the simple app. Each of
        // the six survey types returns true even if its data is empty or fails to parse, and any
        // other type returns false.
        if (onSurveyMessageListenerList == null && !RoleJudgmentHelper.getInstance().isAssistant()) {
            return false;
        }
        if (isBigScreenOnline && !RoleJudgmentHelper.getInstance().isSimpleApp()) {
            HLog.d("xhhyj", "大屏在线,小屏屏蔽消息:" + socketMessage.getType());
            return false;
        }
        // JSON parsing runs on the calling thread; each effect on SurveyManager, SurveyViewModel
        // or listeners is posted to Utils.sHandler.
        switch (socketMessage.getType()) {
            case SURVEY_CREATE: {
                String data = socketMessage.getData();
                LLog.d("xhhyjtest", "收到发起调查：" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The bean is parsed from the whole message object; a JSONException here
                        // drops the message after printing it.
                        SurveyBean surveyBean = ParseSurveyUtil.parseSurvey(jsonObject);
                        HLog.d(TAG, "mMessageHandlerListener: surveyBean = " + surveyBean);
                        String questionnaireId = JSONUtil.getString(jsonObject, "id");
                        long teacherId = JSONUtil.getLong(jsonObject, "userId");
                        int isOpen = JSONUtil.getInt(jsonObject, "isOpen");
                        Utils.sHandler.post(() -> {
                            // startAss receives the parsed bean on the handler thread.
                            SurveyManager.getInstance().startAss(surveyBean);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case SURVEY_COMPLETE: {
                String data = socketMessage.getData();
                LLog.d("xhhyjtest", "收到完成调查：" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        SurveyBean surveyBean = ParseSurveyUtil.parseSurvey(jsonObject);
                        // Queues the completion broadcast of the locally stored survey before
                        // completeSurveyAss runs.
                        Utils.sHandler.post(() -> {
                            sendAllCompleteSurvey();
                            SurveyManager.getInstance().completeSurveyAss();
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case SURVEY_UPDATE_OPTION: {
                HLog.d("SurveyIMPresenter", "initConfig:学生更新调查选项  socketMessage = " + socketMessage);
                String data = socketMessage.getData();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String questionnaireId = JSONUtil.getString(jsonObject, "questionnaireId");
                        String stuName = JSONUtil.getString(jsonObject, "stuName");
                        long userId = JSONUtil.getLong(jsonObject, "userId");
                        int index = JSONUtil.getInt(jsonObject, "index");

                        // A student's option choice fans out to a snapshot of the listeners on
                        // Utils.sHandler, so a listener may add or remove itself during the
                        // callback.
                        Utils.sHandler.post(() -> {
                            List<OnSurveyMessageListener> onSurveyMessageListenerList = copyMessageListenerList();
                            for (OnSurveyMessageListener listener : onSurveyMessageListenerList) {
                                listener.onSurveyUpdate(questionnaireId, stuName, userId, index);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case SURVEY_CLOSE: {
                LLog.d("xhhyjtest", "收到关闭弹窗");
                // Close carries no payload that is read here; the survey UI is simply closed on
                // Utils.sHandler.
                Utils.sHandler.post(() -> {
                    SurveyManager.getInstance().close();
                });
            }
            break;
            case SURVEY_REPORT: {
                HLog.d("SurveyIMPresenter", "initConfig: 超级学生连接到老师 socketMessage = " + socketMessage);
                String data = socketMessage.getData();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String questionnaireId = JSONUtil.getString(jsonObject, "questionnaireId");
                        long userId = JSONUtil.getLong(jsonObject, "userId");
                        // Records the reporting super student in SurveyViewModel, which ignores it
                        // until a survey has been created successfully.
                        Utils.sHandler.post(() -> {
                            SurveyViewModel.getInstance().setSuperStuConnect(questionnaireId, userId);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case SURVEY_SYNC_SUPER: {
                String data = socketMessage.getData();
                LLog.d("xhhyjtest", "收到更新数据：" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            default:
                return false;
        }
        return true;
    };

    /**
     * 发送创建调查
     *
     * @param surveyBean 调查
     */
    public void sendAllCreateSurvey(SurveyBean surveyBean) {
        // A null survey is ignored and leaves any earlier stored survey in place. Otherwise the
        // survey becomes the one that later resends, completion and close messages use.
        if (surveyBean != null) {
            mSurveyBean = surveyBean;
            Utils.mostExecutor.execute(() -> {
                try {
                    // The JSON is built on Utils.mostExecutor, off the caller's thread, and
                    // broadcast to all students as SURVEY_CREATE.
                    JSONObject jsonObject = SurveyUtil.genAllStuSurvey(surveyBean);
                    HLog.d(TAG, "sendAllCreateSurvey : jsonObject = " + jsonObject);
                    SocketMessage socketMessage = new SocketMessage();
                    socketMessage.setMessageCreateBDefault();
                    socketMessage.setDataString(jsonObject.toString());
                    socketMessage.setMessageType(SURVEY_CREATE);
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 发送完成调查
     */
    public void sendAllCompleteSurvey() {
        // Sends the stored survey, not one supplied by the caller, so it relies on an earlier
        // sendAllCreateSurvey; with nothing stored it does nothing.
        SurveyBean surveyBean = mSurveyBean;
        if (surveyBean != null) {
            // The teacher id is set on the stored bean object itself before serialization, so
            // later sends of the same survey also carry it.
            surveyBean.setTeacherId(ClassRoomConfig.getInstance().getUserId());
            Utils.mostExecutor.execute(() -> {
                try {
                    // Uses the same payload builder as creation; only the message type differs.
                    JSONObject jsonObject = SurveyUtil.genAllStuSurvey(surveyBean);
                    HLog.d(TAG, "sendAllCompleteSurvey : jsonObject = " + jsonObject);
                    SocketMessage socketMessage = new SocketMessage();
                    socketMessage.setMessageCreateBDefault();
                    socketMessage.setDataString(jsonObject.toString());
                    socketMessage.setMessageType(SURVEY_COMPLETE);
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public void sendCloseSurvey() {
        // Captured before the field is cleared at the end of the method, so the queued task still
        // sends the closing survey's id. With no survey, the close message goes out with an empty
        // payload.
        SurveyBean surveyBean = mSurveyBean;
        Utils.mostExecutor.execute(() -> {
            SocketMessage socketMessage = new SocketMessage();
            socketMessage.setMessageCreateBDefault();
            socketMessage.setDataString(surveyBean == null ? ""  :surveyBean.getSurveyId());
            socketMessage.setMessageType(SURVEY_CLOSE);
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        });
        // Cleared at once on the caller's thread, so a reconnecting student gets no survey after a
        // close, even while the close message is still queued.
        mSurveyBean = null;
    }

    /**
     * Sends the stored survey as SURVEY_CREATE to each listed super student. Nothing is sent if
     * there is no stored survey or the list is null or empty.
     */
    public void sendMsgToSuperStu(List<Long> superStuList) {
        SurveyBean surveyBean = mSurveyBean;
        Utils.mostExecutor.execute(() -> {
            if (surveyBean != null && superStuList != null && superStuList.size() > 0) {
                try {
                    JSONObject jsonObject = SurveyUtil.genAllStuSurvey(surveyBean);
                    HLog.d(TAG, "sendMsgToSuperStu : jsonObject = " + jsonObject);
                    SocketMessage socketMessage = new SocketMessage();
                    socketMessage.setMessageCreateBDefault();
                    socketMessage.setDataString(jsonObject.toString());
                    socketMessage.setMessageType(SURVEY_CREATE);
                    for (long userId : superStuList) {
                        // Each user id is narrowed to int to serve as the socket id; a value above
                        // Integer.MAX_VALUE wraps, e.g. 4294967297L becomes 1. One message object
                        // is reused for every recipient, and an exception ends the loop, skipping
                        // the remaining students.
                        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, (int) userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearAll() {
        // Removes the same listener instances that init registered, so no survey messages reach
        // this object until init runs again.
        ContextMessage.removeMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        BigScreenOnLineStatusHelper.getInstance().removeOnLineListener(onLineChangeListener);
        // Dropping the list also makes the socket handler ignore messages on non-assistant clients
        // until a listener is added again.
        onSurveyMessageListenerList = null;
        mSurveyBean = null;
        // Re-read from the helper rather than reset to false.
        isBigScreenOnline = BigScreenOnLineStatusHelper.getInstance().isOnLine();
    }

    /**
     * Snapshot of the listener list for the dispatch loops. A null list gives an empty copy, and
     * listeners added or removed during a callback affect only later dispatches.
     */
    private List<OnSurveyMessageListener> copyMessageListenerList() {
        List<OnSurveyMessageListener> list = new ArrayList<>();
        if (onSurveyMessageListenerList != null) {
            list.addAll(onSurveyMessageListenerList);
        }
        return list;
    }


    /**
     * 添加调查消息监听
     *
     * @param onSurveyMessageListener 调查消息监听
     */
    public void addOnQuesMessageListener(OnSurveyMessageListener onSurveyMessageListener) {
        // The list is created even when the argument is null, and that alone opens the socket
        // handler's listener check.
        if (onSurveyMessageListenerList == null) {
            onSurveyMessageListenerList = new ArrayList<>();
        }
        // Null and already-registered listeners are skipped, so the same listener added twice is
        // stored once and receives each update once.
        if (onSurveyMessageListener != null && !onSurveyMessageListenerList.contains(onSurveyMessageListener)) {
            onSurveyMessageListenerList.add(onSurveyMessageListener);
        }
    }

    /**
     * 移除调查消息监听
     *
     * @param onSurveyMessageListener 调查消息监听
     */
    public void removeOnQuesMessageListener(OnSurveyMessageListener onSurveyMessageListener) {
        if (onSurveyMessageListenerList != null && onSurveyMessageListener != null) {
            // Removes one matching entry. The list stays non-null even when emptied, so the
            // handler keeps processing messages.
            onSurveyMessageListenerList.remove(onSurveyMessageListener);
        }
    }

    /**
     * 调查消息监听
     */
    public static class OnSurveyMessageListener {
        /**
         * 学生更新调查选项事件
         */
        protected void onSurveyUpdate(String questionnaireId, String stuName, long userId, int index) {
        }
    }

    /**
     * Socket message types are consecutive offsets from this base, e.g. SURVEY_CLOSE = 40000 + 4 =
     * 40004. The handler's switch and the send methods both use these values.
     */
    private static final int BASE_TYPE = 40000;
    // 发起调查
    public static final int SURVEY_CREATE = BASE_TYPE + 1;
    // 完成调查
    public static final int SURVEY_COMPLETE = BASE_TYPE + 2;
    // 学生更新调查
    public static final int SURVEY_UPDATE_OPTION = BASE_TYPE + 3;
    // 关闭弹窗
    public static final int SURVEY_CLOSE = BASE_TYPE + 4;
    // 超级学生连接到老师
    public static final int SURVEY_REPORT = BASE_TYPE + 5;
    // 超级学生同步最新数据
    public static final int SURVEY_SYNC_SUPER = BASE_TYPE + 6;
}
