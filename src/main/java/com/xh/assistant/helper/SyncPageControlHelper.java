/*
 * Handles teacher sync heartbeats on the student side. addListener registers a message listener
 * that passes "action_teacher_keepsync" messages to doHandleSyncOper only while the app is in the
 * foreground, and turns teacher online or offline changes into a quick-tool close broadcast. Each
 * heartbeat re-arms a 15-second timeout on the shared Handler; when it expires, every sync page is
 * closed with the timeout toast. A heartbeat with task type 0 clears the sync task id and closes
 * the sync pages. Other task types re-request the teacher's sync task when the student is not on
 * the matching sync page, and otherwise reconcile the quick-tool state. removeCallbacksAndMessages
 * detaches the listener and drops every pending Handler message.
 */
package com.xh.assistant.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.cloudbean.ui.StuCloudBeanActivity;
import com.xh.stumoduleconfig.sign.SignManager;

import java.util.Stack;

public class SyncPageControlHelper {
    /**
     * Lazily created shared instance, so every caller uses the same Handler and listener.
     */
    private static SyncPageControlHelper syncPageControlHelper;

    public static synchronized SyncPageControlHelper getInstance() {
        if (syncPageControlHelper == null) {
            synchronized (SyncPageControlHelper.class) {
                if (syncPageControlHelper == null) {
                    syncPageControlHelper = new SyncPageControlHelper();
                }
            }
        }
        return syncPageControlHelper;
    }

    /**
     * Dispatches on msg.what. Message 1 is the heartbeat timeout. Message 2 toasts a request to
     * check the teacher tablet. Message 3 marks the big screen offline and re-requests the sync
     * task. Because no Looper is given, the Handler binds to the Looper of the thread that first
     * builds the singleton.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                HLog.e("chf", "同步心跳超时");
                // Passing true makes each page that gets closed show the timeout text, but only
                // while sync status is still set.
                closeAllSynPage(true);
            } else if (msg.what == 2) {
                ToastUtils.showShort("请检查老师平板是否进入对应课堂");
            } else if (msg.what == 3) {
                BigScreenOnLineStatusHelper.getInstance().doOnLineChange(false);
                SynRecoverHelper.stuGetTeaSyncTask();
            }
        }
    };

    public void doHandleSyncOper(Heartbeat heartbeat) {
        ZhLog.logNoToSave("老师同步中 学生端收到老师同步心跳指令" + "ContextMessage.isAppOnForeground(): " + ContextMessage.isAppOnForeground());
        if (heartbeat == null) return;
        ZhLog.logNoToSave("chf " + heartbeat + " stusync " + SynRecoverHelper.isSynStatus() + " stutaskid " + SynRecoverHelper.getSynTaskId());
        // Runs for every non-null heartbeat, including the task type 16 ones that are ignored
        // further down, so those still keep the timeout from firing.
        checkTimeout();

        //在收到同步心跳后，记录下同步类型
        SynRecoverHelper.setSynTaskType(heartbeat.getTaskType());

        if (heartbeat.getTaskType() == 0) {
            // The task id is cleared before the pages close; the close toast depends only on sync
            // status, not on this id.
            SynRecoverHelper.setSynTaskId(null);
            closeAllSynPage(false);
            checkToolStatus(heartbeat);
        } else {
            // Taken when class is not over and the student's sync status or task id does not match
            // the heartbeat.
            if (!StudentClassRoomConfig.getInstance().classIsOver()
                    && !SynRecoverHelper.verifySynStatusAndTaskId(heartbeat.getTaskId())) {

                if (heartbeat.getTaskType() == 16) { //任务类型16的心跳不处理
                    return;
                }

                ZhLog.logNoToSave("老师同步中 学生不在同步页面");
                HLog.d("chf", heartbeat + " stusync " + SynRecoverHelper.isSynStatus() + " stutaskid " + SynRecoverHelper.getSynTaskId());
                // Asks for the teacher's current sync task instead of opening a page here.
                SynRecoverHelper.stuGetTeaSyncTask();
            } else {
                // Reached when class is over or the status and task id already match; in both
                // cases only the quick tools are reconciled.
                if (StudentClassRoomConfig.getInstance().classIsOver()) {
                    HLog.i("chf", "学生已下课");
                } else {
                    ZhLog.logNoToSave("老师同步中 学生已经在同步页面");
                }
                checkToolStatus(heartbeat);
            }
        }
    }

    //校验同步时的快捷工具状态
    private void checkToolStatus(Heartbeat heartbeat) {
        if (heartbeat.getToolType() == 0) {//老师快捷工具关闭了，学生 快捷关闭
            ContextMessage.sendMsg("quicktool_close_action", heartbeat);
        } else if (heartbeat.getToolType() != SynRecoverHelper.getToolType()
                || !TextUtils.equals(heartbeat.getToolId(), SynRecoverHelper.getToolId())) {
            HLog.d("chf", "学生快捷工具状态不对 "
                    + SynRecoverHelper.getToolType() + " " + SynRecoverHelper.getToolId());
            ContextMessage.sendMsg("quicktool_close_action", heartbeat);

            //工具类型8和5 学生同步中 拉取数据
            if (heartbeat.getToolType() == 8 || heartbeat.getToolType() == 5) {
                // Data is fetched only while syncing, or when the heartbeat's task type is 0.
                if (SynRecoverHelper.isSynStatus() || heartbeat.getTaskType() == 0) {
                    StartServiceHelper.getInstance().stuAskForAllSyncData();
                }
            } else {
                // Other mismatched tool types only log after the close broadcast.
                ZhLog.logNoToSave("学生快捷工具已开启，忽略");
            }
        }
    }

    public void startCountOpenPad() {
        // Fires the tablet-check toast after 3 seconds unless removeCountOpenPad cancels it first.
        handler.sendEmptyMessageDelayed(2, 3000);
    }

    public void removeCountOpenPad() {
        handler.removeMessages(2);
    }


    public void startBigScreenStatusTimer() {
        // After 3 seconds marks the big screen offline and re-fetches the sync task, unless
        // cancelled first.
        handler.sendEmptyMessageDelayed(3, 3000);
    }

    public void removeBigScreenStatusTimer() {
        handler.removeMessages(3);

        // Cancelling this timer also closes the sync pages, with the non-timeout toast.
        closeAllSynPage(false);
    }


    public void checkTimeout() {
        //学生接收消息时 检查心跳超时
        handler.removeMessages(1);
        // Removing the pending message first keeps a single deadline. For example, heartbeats
        // every 5 seconds push it forward each time, so it never fires.
        handler.sendEmptyMessageDelayed(1, 15 * 1000);
    }

    public void addListener() {
        ContextMessage.addMessageListener(messageListener);
    }

    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object messageBody) {
            if ("teacher_outline_action".equals(action) || "teacher_online_action".equals(action)
                    || "update_student_noconnection_status".equals(action)) { //老师在线离线状态变化 快捷工具关闭
                ContextMessage.sendMsg("quicktool_close_action", new
                        Heartbeat());
            } else if (action.equals("action_teacher_keepsync")) {
                // Background heartbeats do not reach checkTimeout, so a timeout already pending
                // can still fire while the app is in the background.
                if (ContextMessage.isAppOnForeground()) //学生处于后台不处理老师指令
                    doHandleSyncOper((Heartbeat) messageBody);
                else
                    ZhLog.logNoToSave("老师同步中 学生处于后台忽略");
            }
        }
    };

    /**
     * 移除所有的同步心跳监听
     */
    public void removeCallbacksAndMessages() {
        HLog.i("chf", "移除心跳监听");
        // After this call, heartbeats are ignored until addListener runs again.
        ContextMessage.removeMessageListener(messageListener);
        if (handler != null) {
            // A null token clears all three timer messages at once.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 退出所有同步页面
     */
    private void closeAllSynPage(boolean isTimeOut) {

        Stack<BaseActivity> stack = AppManager.getAppManager().getActivityStack();
        if (stack != null && stack.size() > 0) {
            //倒序遍历堆栈
            for (int i = stack.size() - 1; i >= 0; i--) {
                BaseActivity poll = stack.get(i);
                if (poll != null) {
                    String pageName = poll.getClass().getSimpleName();
                    //如果是同步页面finish
                    if (SynRecoverHelper.isSynActivity(pageName)) {

                        //拍照页面不finish
                        if (SignManager.getInstance().getStuTakeCameraActivity().getSimpleName().equals(pageName)) {
                            continue;
                        }

                        if (SignManager.getInstance().getStuUnFinishSignActivity().getSimpleName().equals(pageName)) {
                            // A toast is shown only when SignManager reports it handled the
                            // timeout.
                            if (SignManager.getInstance().syncTimeOut(poll)) {
                                toast(isTimeOut);
                            }
                        } else if ("StuCloudBeanActivity".equals(pageName)) { //云笔记单独处理
                            // The cast relies on the simple-name match above.
                            if (((StuCloudBeanActivity) poll).tryFinish()) {
                                toast(isTimeOut);
                            }
                        } else {
                            poll.finish();
                            toast(isTimeOut);
                        }
                    }
                }
            }
        }
    }

    private void toast(boolean isTimeOut) {
        // Without sync status set, pages still close silently.
        if (SynRecoverHelper.isSynStatus()) {
            if (isTimeOut)
                ToastUtils.showShort("长时间未收到老师消息，退出同步");
            else
                ToastUtils.showShort("退出同步");
        }
    }

}
