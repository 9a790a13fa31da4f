/*
 * Runs a teacher's classroom desktop. On entry it copies the classroom id, name, school-mode flag
 * and box IP from the launch bundle into ClassRoomConfig, asks the presenter for classroom detail,
 * installs two fragments and registers listeners with several singleton managers; destroy() undoes
 * this once, guarded by isDestroy. A school-mode switch that succeeds updates ClassRoomConfig,
 * broadcasts the change and schedules reload(), which restarts the same intent with the new mode
 * and IP. Lifecycle callbacks registered in onCreate collect foreground spans into timeList, which
 * destroy() reports with the entry time unless the exit is a reload. finish() can be held back by
 * MainFinishInterceptHelper, and the back key opens an exit dialog whose buttons depend on school
 * mode.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.ClassRoomGetSignTaskHelper;
import com.xh.business_module.desktophelper.PptBtnHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.log.HLog;
import com.xh.business_module.log.LLog;
import com.xh.business_module.log.OperationLogHelper;
import com.xh.business_module.log.ZhLog;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.business_module.sockethelper.TeacherWebSocketHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.yinda.YinDaManager;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.helper.BuryHelper;
import com.xh.common.listener.MainFinishInterceptHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.ftp.FtpManager;
import com.xh.hoverbtn.BtnPopupManager;
import com.xh.quickanswer.QuickAnswerManager;
import com.xh.requestbean.CreateSignTaskRequestBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.schoolmodel.SchoolModelOpenManager;
import com.xh.signtip.SignTipManager;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.desktop.presenter.impl.MainDeskTopPresenter;
import com.xh.smartclasstch.desktop.ui.IMainDeskTopView;
import com.xh.survey.SurveyManager;
import com.xh.xhcore.common.http.XHMicroServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainDeskTopActivity extends BaseActivity<IMainDeskTopView, MainDeskTopPresenter> implements IMainDeskTopView {

    /**
     * Static and shared by every instance: each ACTION_DOWN passing through dispatchTouchEvent
     * overwrites it with raw screen coordinates.
     */
    public static Point point = new Point();

    private ClassRoomDesktopFragment classRoomDesktopFragmentFragment = null;
    private FunctionLeftMenuFragment functionLeftMenuFragmentFragment = null;

    private String classroomId = "";
    private String classroomName = "";
    /**
     * Set by the first destroy() call, so later calls from reload, doDestroy or onDestroy return
     * at once and teardown is not repeated.
     */
    private boolean isDestroy;

    /**
     * Posted 1500 ms after a successful school-mode switch. destroy() removes it, so a restart
     * that is still pending cannot fire after teardown.
     */
    private Runnable mReStartRunnable = this::reload;

    /**
     * Held from the exit dialog's warning click so that unLockPptUpdateUi can hide that warning
     * once the presenter has unlocked the PPT.
     */
    private TextView tvWarnMsg;

    /**
     * Each map is one foreground span, 0 for start and 1 for end. A span already closed by a stop
     * to zero is not added again when this activity is destroyed.
     */
    private List<Map<Integer, Long>> timeList = new ArrayList<>();

    /**
     * A failure forces school mode off and broadcasts false. On success it stores school mode and
     * the resolved box IP, shows a toast, schedules a restart and broadcasts the new classroom
     * state.
     */
    private OnOpenSchoolModelHelper.OnOpenSchoolModelListener mOpenSchoolModelListener = new OnOpenSchoolModelHelper.OnOpenSchoolModelListener() {
        @Override
        public void onFail() {
            ClassRoomConfig.getInstance().setSchoolMode(false);
            ContextMessage.sendMsg("schoolmode_teacher_start_status", false);
        }

        @Override
        public void onSuccess() {
            ClassRoomConfig.getInstance().setSchoolMode(true);
            // Looks up the IP for that service key and CommonConstant.CLASS_ID. reload() later
            // copies this stored value into the launch bundle.
            String actualIp = XHMicroServer.getInstance().getActualIp("BSB301002", CommonConstant.CLASS_ID);
            ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            HLog.d("MainDeskTopActivity", "onSuccess: 切换成功，正在重启课堂");
            // The restart runs 1500 ms after the toast has been queued. reload() then reads the
            // values stored just above.
            Utils.sHandler.postDelayed(mReStartRunnable, 1500L);

            UpdateSchoolModeBean bean = new UpdateSchoolModeBean();
            bean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
            bean.setServerClassId(CommonConstant.CLASS_ID);
            bean.setSchoolMode(true);
            ContextMessage.sendMsg("schoolmode_change_success_update_classroom", bean);
        }
    };

    /**
     * Handles the recovery-task message by first moving the desktop pager back to its start. Only
     * a non-null TaskDetail whose item type is 13 also opens the sign page, and it passes that
     * task's id.
     */
    private ContextMessage.IMessageListener messageListener = ((eventName, Object) -> {
        if (TextUtils.equals(eventName, "teacher_classroom_recovery_task")) {
            // The fragment is created in initFragment().
            classRoomDesktopFragmentFragment.setViewPagerPageBegin();
            if (Object != null) {
                TaskDetail taskDetail = (TaskDetail) Object;
                int itemType = taskDetail.getItemType();
                HLog.v("MainDeskTopActivity", "taskClick: 签到页面 messageListener itemType = " + itemType);
                if (itemType == 13) {
                    ARouter.getInstance().build("/online/TeaSignActivity").withString("taskId", taskDetail.getTaskId()).navigation();
                }
            }
        }

    });

    /**
     * A failure forces school mode back on and broadcasts true. On success it leaves school mode,
     * clears the box IP, then either finishes or restarts, and in both cases broadcasts the
     * updated classroom state.
     */
    private OnCloseSchoolModelHelper.OnCloseSchoolModelListener mCloseSchoolModelListener = new OnCloseSchoolModelHelper.OnCloseSchoolModelListener() {
        @Override
        public void onFail() {
            ClassRoomConfig.getInstance().setSchoolMode(true);
            ContextMessage.sendMsg("schoolmode_teacher_start_status", true);
        }

        @Override
        public void onSuccess(String type) {
            SchoolModelOpenManager.getInstance().exitSchoolMode();
            ClassRoomConfig.getInstance().setSchoolMode(false);
            ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
            // For example, "close_with_finish" closes the classroom outright. "normal", or any
            // other value, shows the toast and restarts after 1500 ms.
            switch (type) {
                case "close_with_finish":
                    finish();
                    break;
                case "normal":
                default:
                    Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
                    Utils.sHandler.postDelayed(mReStartRunnable, 1500L);
                    break;
            }

            UpdateSchoolModeBean bean = new UpdateSchoolModeBean();
            bean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
            bean.setServerClassId(CommonConstant.CLASS_ID);
            bean.setSchoolMode(false);
            ContextMessage.sendMsg("schoolmode_change_success_update_classroom", bean);
        }
    };

    /**
     * doDestroy returns to the desktop, tears down and finishes. onSign with type 1 opens the
     * given task only when its id is non-empty. Type 2 opens the task, or creates a new sign task
     * when the id is empty. Other types do nothing, and every call returns true.
     */
    private OnSignTimeHelper.OnSignTimeListener mSignTimeListener = new OnSignTimeHelper.OnSignTimeListener() {
        @Override
        public void doDestroy() {
            HLog.d("MainDeskTopActivity", "doDestroy: 签到启动，销毁其他的页面 ");
            ContextMessage.goBackToDeskTop();
            destroy();
            finish();
        }

        @Override
        public boolean onSign(int type, String taskId) {
            HLog.d("老师弹窗点击签到 MainDeskTopActivity", "onSign: type = " + type + " taskId = " + taskId);
            if (type == 1) {
                if (!TextUtils.isEmpty(taskId)) {
                    ContextMessage.goBackToDeskTop();
                    goSignTask(taskId);
                }
            } else if (type == 2) {
                ContextMessage.goBackToDeskTop();
                if (TextUtils.isEmpty(taskId)) {
                    createSign();
                } else {
                    goSignTask(taskId);
                }
            }
            return true;
        }
    };

    /**
     * Builds a TaskDetail with only the id and task type 13 and sends it as the recovery message
     * that messageListener handles, then asks the desktop list to refresh.
     */
    private void goSignTask(String taskId) {
        TaskDetail taskDetail = new TaskDetail();
        taskDetail.setTaskId(taskId);
        taskDetail.setTaskType((long) 13);
        ContextMessage.sendMsg("teacher_classroom_recovery_task", taskDetail);
        ContextMessage.sendMsg("classroom_begin_desktop_refresh_list", "");
    }

    /**
     * Fills the request from ClassRoomConfig with task type 13 and sign type 3. Both callbacks
     * hide the progress dialog. The failure toast joins code and message with no separator, so 500
     * and "err" show as "500err".
     */
    public void createSign() {
        CreateSignTaskRequestBean requestBean = new CreateSignTaskRequestBean();
        requestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        requestBean.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        requestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        requestBean.setTaskType(13);
        requestBean.setSignType(3);
        CreateTaskHelper.getInstance().createTaskNotSendTo(13, requestBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void createTaskFailed(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(errorCode + errorMsg);
            }
        });
    }

    /**
     * The callbacks watch every activity in the application while registered. The count starts at
     * 1 before this activity starts, so this activity's own start makes it 2. A span ends only
     * when stops bring the count down to 0.
     */
    public MainDeskTopActivity() {
        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            private int refCount = 1;
            private Map<Integer, Long> timeMap = new HashMap<>();
            private boolean isStart = true;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                refCount++;
                LLog.d("xhhyj", "课堂onActivityStarted :refCount:" + refCount + ",activity:" + activity);
                // A span opens on the first start after registration, or on the first start after
                // the count reached zero. A fresh map per span keeps maps already added to
                // timeList unchanged.
                if (isStart && refCount >= 1) {
                    isStart = false;
                    timeMap = new HashMap<>();
                    timeMap.put(0, System.currentTimeMillis());
                    LLog.d("xhhyj", "课堂" + classroomId + " :处于前台");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                refCount--;
                LLog.d("xhhyj", "课堂onActivityStopped :refCount:" + refCount + ",activity:" + activity);
                // When no started activity remains, this closes the current span and appends it.
                // Setting isStart lets the next start open a new span.
                if (refCount == 0) {
                    timeMap.put(1, System.currentTimeMillis());
                    timeList.add(timeMap);
                    LLog.d("xhhyj", "课堂" + classroomId + " :处于后台");
                    isStart = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Runs during this activity's own super.onDestroy, before the callbacks are
                // unregistered. An open span (isStart false) is closed here so the last foreground
                // period is counted.
                if(activity instanceof MainDeskTopActivity && !isStart){
                    LLog.d("xhhyj", "课堂 :课堂销毁");
                    timeMap.put(1,System.currentTimeMillis());
                    timeList.add(timeMap);
                }
            }
        };
    }


    /**
     * The bundle keys match those read back in setIntentData. The launch goes through the current
     * top activity.
     */
    public static void enterClassRoom(ClassRoomDetail item, String actualIp, boolean isSchoolModel) {
        Bundle b = new Bundle();
        b.putString("classroomId", item.getClassroomId());
        b.putString("classroomName", item.getClassroomName());
        b.putString("actualIp", actualIp);
        b.putBoolean("isSchoolModel", isSchoolModel);
        launcher(ContextMessage.getTopActivity(), MainDeskTopActivity.class, b);
    }

    /**
     * Overwrites the mode and box IP in the original launch bundle with the current
     * ClassRoomConfig values so the restarted activity reads the new mode. It then starts the same
     * intent and closes this instance without animation.
     */
    @Override
    public void reload() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            HLog.d("MainDeskTopActivity", "reload: ip = " + ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress());
            HLog.d("MainDeskTopActivity", "reload: isSchoolModel = " + ClassRoomConfig.getInstance().isSchoolMode());
            bundle.putString("actualIp", ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress());
            bundle.putBoolean("isSchoolModel", ClassRoomConfig.getInstance().isSchoolMode());
            // Must be set before finish() and destroy(): finish() then skips the intercept, and
            // destroy() skips the duration report, the classroom refresh and leaving school mode.
            isReload = true;
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            overridePendingTransition(0, 0);
            ContextMessage.removeCurrentActivity(this);
            overridePendingTransition(0, 0);
            startActivity(intent);
            // destroy() runs here directly because onDestroy skips it when isReload is set.
            finish();
            destroy();
        }
    }


    @Override
    protected void netWorkChange(boolean connected, int connectType) {
        ZhLog.log("网络变化操作:hasNetWork:" + connected);

        // On reconnect this re-checks the box, restarts the local FTP service and refreshes
        // surveys and quick-answer data. On loss it closes the socket and shows a toast.
        if (connected) {
            TeacherWebSocketHelper.getInstance().checkBoxOnline();
            //本地Ftp服务开启/关闭操作
            FtpManager.getInstance().restartFtp();
            SurveyManager.getInstance().refreshSurvey();
            QuickAnswerManager.getInstance().refreshData();
        } else {
            TeacherWebSocketHelper.getInstance().noNetWorkCloseConnect();
            ToastUtils.showShort(R.string.no_network);
        }
    }

    @Override
    public void initView() {
        // The broadcast status is forced on only outside the smart-class app role.
        if (!RoleJudgmentHelper.getInstance().isSmartClassApp()) {
            ClassRoomConfig.getInstance().setClassRoomBroadCastStatus(true);
        }
        ContextMessage.addMessageListener(messageListener);
        ClassRoomConfig.getInstance().setEnterClassRoomTime(System.currentTimeMillis());
        DataCollectionHelper.setBury("进入课堂");
        OperationLogHelper.getInstance().startOperationLogService("***老师进入课堂");
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(0);
        // The order matters. initIntent fills classroomId before the detail request, and
        // initFragment must create the desktop fragment before addMsgListener is called on it.
        initIntent();
        initFragment();
        classRoomDesktopFragmentFragment.addMsgListener();
        BtnPopupManager.getInstance().init(this);
        SurveyManager.getInstance().init(this);
        SchoolModelOpenManager.getInstance().addOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelCloseManager.getInstance().addOnSchoolModelChangeListener(mCloseSchoolModelListener);
        QuickAnswerManager.getInstance().init(this);
        YinDaManager.getInstance().init();
        SignTipManager.getInstance().addSignTimeListener(mSignTimeListener);
    }


    /**
     * The detail request is skipped for an empty id. Its result arrives in
     * callBackGetClassDetailSuccess.
     */
    private void initIntent() {
        setIntentData();
        if (!TextUtils.isEmpty(classroomId)) {
            presenter.getClassRoomDetail(classroomId);
        }
    }

    /**
     * With no bundle, the fields keep "" and ClassRoomConfig is left as it was. A null or empty IP
     * is stored as "".
     */
    private void setIntentData() {
        Bundle b = getIntent().getBundleExtra("bundle");
        if (b != null) {
            classroomId = b.getString("classroomId");
            classroomName = b.getString("classroomName");
            ClassRoomConfig.getInstance().setClassRoomId(classroomId);
            ClassRoomConfig.getInstance().setClassroomName(classroomName);
            boolean isSchoolModel = b.getBoolean("isSchoolModel");
            HLog.d("MainDeskTopActivity", "initIntent: isSchoolModel = " + isSchoolModel);
            String schoolModeIp = b.getString("actualIp");
            HLog.d("MainDeskTopActivity", "initIntent: actualIp = " + schoolModeIp);
            ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(TextUtils.isEmpty(schoolModeIp) ? "" : schoolModeIp);
            ClassRoomConfig.getInstance().setSchoolMode(isSchoolModel);
        }
    }

    /**
     * The callbacks are registered before super.onCreate and removed in onDestroy, so they cover
     * this activity's whole life, including its own start.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Application application = getApplication();
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs after super.onDestroy, so the destroyed callback above has already recorded any open
     * span. A reload has already called destroy() itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Application application = getApplication();
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        if (!isReload) {
            destroy();
        }
    }

    /**
     * Outside a reload, the intercept helper decides. A true return from doFinish means finishing
     * is deferred: the progress dialog shows, and the later result hides it and finishes only if
     * the result is true. A false return finishes at once.
     */
    @Override
    public void finish() {
        if (!isReload) {

            // A one-element array, because the lambda cannot assign a local variable.
            boolean[] flag = {false};
            flag[0] = MainFinishInterceptHelper.getInstance().doFinish((result) -> {
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (result) {
                        flag[0] = false;
                        super.finish();
                    }
                });
            });
            if (flag[0]) {
                CommonDialogHelper.getInstance().showProgress();
            } else {
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    /**
     * Deregisters this activity's listeners and clears the shared helpers. On a reload it keeps
     * school mode and skips the duration report and classroom refresh, so the restarted instance
     * continues the same session.
     */
    @Override
    protected void destroy() {
        if (isDestroy) return;
        Log.d("sssss", "doOnMsgEvent: 签到页面  Activitydestroy: ");
        ContextMessage.removeActivity(this);
        //移除消息回调
        ContextMessage.removeMessageListener(messageListener);
        if (classRoomDesktopFragmentFragment != null) {
            classRoomDesktopFragmentFragment.removeMsgListener();
        }
        isDestroy = true;
        ClassRoomGetSignTaskHelper.getInstance().setIGetSignTaskListener(null);
        if (!isReload) {
            // Reports the time spent in the classroom from the entry time set in initView together
            // with the recorded foreground spans.
            BuryHelper.setClassroomDurationBury(ClassRoomConfig.getInstance().getEnterClassRoomTime(), timeList);
            RefreshSingleClassRoomHelper.getInstance().refreshSingleClassRoom(ClassRoomConfig.getInstance().getClassRoomId());
            SchoolModelOpenManager.getInstance().exitSchoolMode();
        }
        // Closing the socket is handed to Utils.mostExecutor instead of running inline.
        Utils.mostExecutor.execute(() -> {
            TeacherWebSocketHelper.getInstance().closeConnect();
        });
        StartServiceHelper.getInstance().stopOnLinePersonService();
        PptBtnHelper.getInstance().clearAll();
        DeskTopRelationHelper.getInstance().setRelationCallBackListener(null);
        CreateTaskHelper.getInstance().destoryHelper();
        BtnPopupManager.getInstance().clearAll();
        SurveyManager.getInstance().clearAll();
        // Drops any restart still queued from a school-mode switch.
        Utils.sHandler.removeCallbacks(mReStartRunnable);
        SchoolModelOpenManager.getInstance().removeOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelCloseManager.getInstance().removeOnSchoolModelChangeListener(mCloseSchoolModelListener);
        QuickAnswerManager.getInstance().clearAll();
        YinDaManager.getInstance().clearAll();
        OnSyncStatusHelper.getInstance().clearListenerList();
        SignStatusHelper.getInstance().clearListenerList();
        SignTipManager.getInstance().removeSignTimeListener(mSignTimeListener);
        SignTipManager.getInstance().exitClassRoom();
    }

    @Override
    public void destroySuccess() {

    }

    @Override
    public MainDeskTopPresenter initPresenter() {
        return new MainDeskTopPresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_main_desktop_activity;
    }


    /**
     * The two fragments go into separate transactions. commit() schedules each replace instead of
     * running it immediately.
     */
    public void initFragment() {
        functionLeftMenuFragmentFragment = new FunctionLeftMenuFragment();
        classRoomDesktopFragmentFragment = new ClassRoomDesktopFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_left_frameLayout, functionLeftMenuFragmentFragment).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_showContent_frameLayout, classRoomDesktopFragmentFragment).commit();
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    /**
     * The remaining time is divided by 1000 before it is passed on. A whole-number value of 90500
     * becomes 90.
     */
    @Override
    public void callBackGetClassDetailSuccess(ClassDetailResponseDataBean classDetailResponseDataBean) {
        SignTipManager.getInstance().enterClassRoom(classroomId, classDetailResponseDataBean.getRemainTime() / 1000L);
    }

    @Override
    public void unLockPptUpdateUi() {
        if (tvWarnMsg != null) {
            tvWarnMsg.setVisibility(View.GONE);
        }
    }

    /**
     * "classroom_edit_success" reloads classroom detail. A resume re-checks the box. The exit
     * message finishes and removes this activity. A true box or local-server status starts FTP,
     * while false does nothing.
     */
    @Override
    public void onMsgEvent(String msgId, Object object) {
        super.onMsgEvent(msgId, object);
        if (msgId.equals("classroom_edit_success")) {
            presenter.getClassRoomDetail(classroomId);
        } else if (msgId.equals("activity_resumed")) {
            ZhLog.log("获取到焦点并检验操作.......");
            TeacherWebSocketHelper.getInstance().checkBoxOnline();
        } else if ("exit_current_class_mode".equals(msgId)) {
            finish();
            ContextMessage.removeCurrentActivity(this);
        } else if (msgId.equals("teacher_connbax_status") || msgId.equals("teacher_local_server_status")) {
            Boolean status = (Boolean) object;
            HLog.d("MainDeskTopActivity", "onMsgEvent: status = " + status);
            if (status) {
                FtpManager.getInstance().init();
            }
        }
    }

    /**
     * Assigned in the constructor and used in onCreate and onDestroy.
     */
    private Application.ActivityLifecycleCallbacks  activityLifecycleCallbacks;

    /**
     * Records the press point before normal dispatch. An exception during dispatch is printed, and
     * the event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                point.x = (int) event.getRawX();
                point.y = (int) event.getRawY();
            }
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The back key always opens the exit dialog and consumes the key; other keys go to the base
     * class. The warning appears only when a locked-PPT task exists, and clicking it keeps its
     * view and asks the presenter to unlock.
     */
    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        boolean isInnerSchoolMode = ClassRoomConfig.getInstance().isSchoolMode();
        // In school mode the first button is "sure" and finishes, and the second exits school mode
        // through the presenter. Otherwise the first is cancel and does nothing, and the second
        // finishes.
        final String stopBtnList = isInnerSchoolMode ? getResources().getString(R.string.exit_inner_school_mode) : getResources().getString(R.string.exit_buttom_sure);
        final String sureBtnTxt = isInnerSchoolMode ? getResources().getString(R.string.exit_buttom_sure) : getResources().getString(R.string.cancle_value);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String warnStr = "*有未解锁的PPT, <font color='#ff0000'><u> 点击解锁 </u></font>";
            CommonNewInstanceDialogHelper.getInstance().setTitle("退出课堂").setMsgContent("您确定要退出课堂吗?").setFirstButtonText(sureBtnTxt)
                    .setDefaultWarn(!TaskDetailDaoHelper.getInstance().hasExitLockPptTask() ? "" : warnStr).setWarnClickListener(tvWarnMsg -> {
                MainDeskTopActivity.this.tvWarnMsg = tvWarnMsg;
                presenter.unLockPpt();
            }).setSecButtonText(stopBtnList).setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {
                    if (isInnerSchoolMode) {
                        finish();
                    }
                }

                @Override
                public void secButtonClick() {
                    if (isInnerSchoolMode) {
                        presenter.exitInSchoolMode();
                    } else {
                        finish();
                    }
                }
            }).show();

            return true;
        }
        return super.onMyKeyDown(keyCode, event);
    }
}
