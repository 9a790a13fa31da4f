/*
 * Keeps a student's synchronized pages in step with the teacher's heartbeat messages. addListener
 * registers a message listener, and each keep-sync heartbeat that arrives while the app is in the
 * foreground goes to doHandleSyncOper. That method restarts a 15-second watchdog on the shared
 * handler, then either closes synchronized pages or asks to recover the teacher's task, and
 * finally reconciles the quick-tool state. If the watchdog fires, all synchronized pages close
 * with a timeout toast. A separate 3-second countdown prompts the student to check the teacher
 * tablet, and removeCallbacksAndMessages unregisters the listener and cancels both timers.
 */
package com.xh.simpledesktop.helper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.cloudbean.ui.StuCloudBeanActivity;
import com.xh.stumoduleconfig.sign.SignManager;

import java.util.Stack;

public class SyncPageControlHelper {
    /**
     * One lazily created instance, so every caller shares the same listener and the same pending
     * timers.
     */
    private static SyncPageControlHelper syncPageControlHelper;
    /** 15秒检测下同步 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is posted only by checkTimeout, and each heartbeat removes and reposts it,
            // so it fires only after 15 s with no heartbeat handled.
            if (msg.what == 1) {
                //检测下是否15秒都没收到老师心跳的同步指令
                HLog.e("chf", "同步心跳超时");
                closeAllSynPage(true);
            } else if (msg.what == 2) {
                // Message 2 arrives 3 s after startCountOpenPad unless removeCountOpenPad cancels
                // it first; the open-task flag is cleared before the prompt appears.
                ClassRoomConfig.getInstance().setIsSendOpenTask(false);
                ToastUtils.showShort("请检查老师平板是否进入对应课堂");
            }
        }
    };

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

    private ContextMessage.IMessageListener messageListener = (action, data) -> {
        // The teacher going offline or online, or a no-connection status update, closes any open
        // quick tool; an empty Heartbeat is sent as the payload.
        if ("teacher_outline_action".equals(action) || "teacher_online_action".equals(action) || "update_student_noconnection_status".equals(action)) {
            ContextMessage.sendMsg("quicktool_close_action", new Heartbeat());
        } else if (action.equals("action_teacher_keepsync")) {
            //老师同步
            if (ContextMessage.isAppOnForeground()) {
                // Heartbeats received in the background are dropped and do not renew the watchdog,
                // so 15 s in the background lets message 1 close the synchronized pages.
                doHandleSyncOper((Heartbeat) data);
            } else {
                ZhLog.logNoToSave("老师同步中 学生处于后台忽略");
            }
        }
    };

    public void doHandleSyncOper(Heartbeat data) {
        ZhLog.logNoToSave("老师同步中 学生端收到老师同步心跳指令ContextMessage.isAppOnForeground(): " + ContextMessage.isAppOnForeground());
        if (data == null) {
            return;
        }
        ZhLog.logNoToSave("chf " + data + " stusync " + SynRecoverHelper.isSynStatus() + " stutaskid " + SynRecoverHelper.getSynTaskId());
        // Every non-null heartbeat renews the watchdog, whatever its task type; a null one returns
        // without renewing it.
        checkTimeout();
        // Task type 0 ends synchronization: the task id is cleared first, then pages are closed
        // without the timeout wording.
        if (data.getTaskType() == 0) {
            //结束
            SynRecoverHelper.setSynTaskId(null);
            //先关闭所有同步页
            closeAllSynPage(false);
            //接着再看工具的状态
            checkToolStatus(data);
        } else {
            // Recovery is requested only while the class is not over and the local sync state or
            // task id does not match the heartbeat; a type-16 heartbeat in this state does nothing
            // further, not even the tool check.
            if (!StudentClassRoomConfig.getInstance().classIsOver() && !SynRecoverHelper.verifySynStatusAndTaskId(data.getTaskId())) {
                //这个心跳的任务可同步，但是本地的状态没在同步状态，或者同步的taskid不对
                if (data.getTaskType() != 16) {
                    ZhLog.logNoToSave("老师同步中 学生不在同步页面");
                    HLog.d("chf",  data + " stusync " + SynRecoverHelper.isSynStatus() + " stutaskid " + SynRecoverHelper.getSynTaskId());
                    SynRecoverHelper.stuGetTeaSyncTask();
                }
            } else {
                // Reached when the class is over or the student already runs this task, so only
                // the tool state is reconciled.
                if (StudentClassRoomConfig.getInstance().classIsOver()) {
                    HLog.i("chf", "学生已下课");
                } else {
                    ZhLog.logNoToSave("老师同步中 学生已经在同步页面");
                }
                //只检测其中的工具状态
                checkToolStatus(data);
            }
        }
    }

    //检测自定义工具的关闭状态
    private void checkToolStatus(Heartbeat data) {
        // Tool type 0 closes the student's tool. A differing type or id also closes it, where
        // TextUtils.equals treats two nulls as equal. For types 5 and 8, a non-simple app
        // additionally requests full sync data. When the type and id both match, nothing is sent.
        if (data.getToolType() == 0) {
            ContextMessage.sendMsg("quicktool_close_action", data);
        } else if (data.getToolType() != SynRecoverHelper.getToolType() || !TextUtils.equals(data.getToolId(), SynRecoverHelper.getToolId())) {
            HLog.d("chf", "学生快捷工具状态不对 " + SynRecoverHelper.getToolType() + " " + SynRecoverHelper.getToolId());
            ContextMessage.sendMsg("quicktool_close_action", data);
            //工具类型为5或8时，非简易版请求全量同步数据
            if (data.getToolType() == 5 || data.getToolType() == 8) {
                if (!RoleJudgmentHelper.getInstance().isSimpleApp()) {
                    StartServiceHelper.getInstance().stuAskForAllSyncData();
                }
            } else {
                ZhLog.logNoToSave("学生快捷工具已开启，忽略");
            }
        }
    }


    public void startCountOpenPad() {
        handler.sendEmptyMessageDelayed(2, 3000);
    }

    public void removeCountOpenPad() {
        handler.removeMessages(2);
    }

    public void checkTimeout() {
        // Removing before posting keeps at most one pending timeout, so the deadline is always 15
        // s after the latest heartbeat.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 15 * 1000);
    }

    public void addListener() {
        ContextMessage.addMessageListener(messageListener);
    }

    //remove MessageListener
    public void removeCallbacksAndMessages() {
        HLog.i("chf", "移除心跳监听");
        ContextMessage.removeMessageListener(messageListener);
        if (handler != null) {
            // A null token clears every pending message, including both the watchdog and the
            // open-pad countdown.
            handler.removeCallbacksAndMessages(null);
        }
    }

    //有些ui不好关掉，需要定制方法
    private void closeAllSynPage(boolean isTimeout) {
        Stack<BaseActivity> activityStack = AppManager.getAppManager().getActivityStack();
        if (activityStack == null || activityStack.size() <= 0) {
            return;
        }
        // Only activities whose simple name SynRecoverHelper accepts are touched. The camera
        // activity is left running, while the unfinished-sign and cloud-bean activities decide for
        // themselves through syncTimeOut or tryFinish. The toast appears only when one of these
        // activities actually closes.
        for (int i = activityStack.size() - 1; i >= 0; i--) {//遍历该集合，从最后（最新）添加进去的开始遍历
            BaseActivity activity = activityStack.get(i);
            if (activity != null) {
                String simpleName = activity.getClass().getSimpleName();
                if (SynRecoverHelper.isSynActivity(simpleName)) {
                    //拍照页面不关闭
                    if (SignManager.getInstance().getStuTakeCameraActivity().getSimpleName().equals(simpleName)) {
                    } else if (SignManager.getInstance().getStuUnFinishSignActivity().getSimpleName().equals(simpleName)) {
                        if (SignManager.getInstance().syncTimeOut(activity)) {
                            toast(isTimeout);
                        }
                    } else if ("StuCloudBeanActivity".equals(simpleName)) {
                        if (((StuCloudBeanActivity) activity).tryFinish()) {
                            toast(isTimeout);
                        }
                    } else {
                        //关闭同步页面
                        activity.finish();
                        toast(isTimeout);
                    }
                }
            }
        }
    }

    private void toast(boolean isTimeout) {
        // A toast is shown only while SynRecoverHelper still reports sync status; isTimeout picks
        // between the timeout wording and the plain exit wording.
        if (SynRecoverHelper.isSynStatus()) {
            if (isTimeout) {
                ToastUtils.showShort("长时间未收到老师消息，退出同步");
            } else {
                ToastUtils.showShort("退出同步");
            }

        }
    }
}
