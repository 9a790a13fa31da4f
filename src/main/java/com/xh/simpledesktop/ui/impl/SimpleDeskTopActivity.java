/*
 * Runs the student classroom desktop screen. initIntent copies the launch bundle's classroom id,
 * name and school-mode settings into the shared config singletons, initView builds the task and
 * assistant-class lists, and the presenter is asked for the classroom detail. After that, most
 * behaviour flows through onMsgEvent, which turns broadcast actions into presenter calls, dialogs,
 * list refreshes or navigation. When a school-mode switch succeeds, a listener schedules
 * mReStartRunnable, which sets isToReload and calls reload to start the same intent again with a
 * rebuilt bundle. Teardown is gathered in destroy_2, which isDestroy guards so that its work runs
 * once.
 */
package com.xh.simpledesktop.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.blackboard.tea.data.BlackChannelManager;
import com.xh.blackboard.tea.ui.BlackImageCropLayout;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.BackBtn;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStepManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuCloseManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuOpenManager;
import com.xh.business_module.socketmsg.bean.ServiceForceEndClassBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.comm.utils.VerticalImageSpanUtils;
import com.xh.commbean.AssistantClassResBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BlackBoardScreenShotManager;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.AssistantClassHelper;
import com.xh.communits.MediaPlayerUnits;
import com.xh.desktop.helper.SpanStringUtil;
import com.xh.desktop.model.adapter.AssistantClassAdapter;
import com.xh.ftp.StuFtpManager;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.moduleconfig.explain.ExplainModuleManager;
import com.xh.moduleconfig.handup.HandUpModuleManager;
import com.xh.moduleconfig.quickwrite.QuickWriteModuleManager;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.recycledecoration.LinearManagerSpaceItem;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.signtip.SignStuTimeNotifyManager;
import com.xh.signtip.SignStuVoiceManager;
import com.xh.signtip.SignTipStuManager;
import com.xh.signtip.SignTipTeaManager;
import com.xh.signtip.bean.TipSignBean;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.signtip.task.RemainTimerTask;
import com.xh.simpledesktop.adapter.SimpleTaskListAdapter;
import com.xh.simpledesktop.helper.ShadeLayoutManager;
import com.xh.simpledesktop.helper.SyncPageControlHelper;
import com.xh.simpledesktop.presenter.impl.SimpleDeskTopPresenter;
import com.xh.simpledesktop.ui.ISimpleDeskTopView;
import com.xh.smartclasstch.R;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.stuhoverbtn.FixedBtnManager;
import com.xh.stumoduleconfig.StuSyncSceneStatusHelper;
import com.xh.stumoduleconfig.redgreenlight.StuReaGreenLightModuleManager;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.teamoduleconfig.blackboard.IBlackboardTeaManager;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xuehai.basket.BasketManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端桌面
 */

public class SimpleDeskTopActivity extends BaseActivity<ISimpleDeskTopView, SimpleDeskTopPresenter> implements ISimpleDeskTopView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BlackBoardScreenShotManager.ScreenShotCallbackObserver {
    private static final String TAG = "SimpleDeskTopActivity";
    private static final String SYNC_TAG = "sync";
    private TextView tvNoTask;
    /**
     * Set by destroy_2 on its first run. Later calls from onDestroy, onMyDestroy, reload, the sign
     * listener or a linkage exit then return at once.
     */
    private boolean isDestroy;
    private SimpleTaskListAdapter studentTaskListAdapter = null; // 作业列表适配器
    private RecyclerView recycleTaskList;
    private ImageView ivConnectStatus;
    private SwipeRefreshLayout swipeTaskList;
    /**
     * Set true only by mReStartRunnable just before reload. While it is true, destroy_2 neither
     * leaves school mode nor refreshes the classroom entry.
     */
    private boolean isToReload; //是否是需要重新加载当前activity
    private String classroomId; //班级id
    private CommonDialogHelper deleteDialogHelper; //踢出弹窗
    private TextView tvTitleClassRoomName;
    private String classroomName = ""; //班级名称
    private SynchronousBean mSynchronousBean; //同步课数据
    private RecyclerView assistantRecycler;
    private AssistantClassAdapter assistantClassAdapter;
    private AssistantClassHelper assistantClassHelper;
    /**
     * Countdown started by callBackHasError for code 431 so the screen closes by itself. It is
     * cleared and nulled before each new error dialog, so an older timer cannot finish the screen
     * later.
     */
    private RemainTimerTask exitTimerTask;
    /**
     * Set when a linkage exit carries a ClassRoomDetail. Like isToReload, it makes destroy_2 skip
     * leaving school mode and refreshing the classroom.
     */
    private boolean isClassDelete;
    /**
     * Read from the launch bundle and used once by callBackGetClassDetailSuccess, which clears it.
     * A reloaded instance reads false because reload's bundle omits this key.
     */
    private boolean isFromLink;
    private boolean isFromAssistantExit;
    private UpClassStateHelper.UpClassState lastUpState;
    private BlackImageCropLayout mBlackImageCropLayout;
    /**
     * Online user ids from the latest action_assistant_ONLINE_STATE event. The list is empty until
     * that event arrives, and upSendAssistantLineState matches teacher ids against it.
     */
    private List<Integer> onLineUsers = new ArrayList<>();

    /**
     * Restarts this screen in place. It builds a fresh bundle from the current name and the shared
     * config's classroom id and school-mode flag, puts it back on the same intent, starts that
     * intent without animation and finishes this instance. isReload is set first so the later
     * onDestroy skips destroy_2, which reload calls itself at the end.
     */
    @Override
    public void reload() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putString("classroomName", classroomName);
            // Teacher id and name are copied again from ClassRoomConfig before the bundle is
            // rebuilt, matching what initIntent does on launch.
            StudentClassRoomConfig.getInstance().setTeacherId(ClassRoomConfig.getInstance().getUserId());
            StudentClassRoomConfig.getInstance().setTeacherName(ClassRoomConfig.getInstance().getNickName());
            bundle.putString("classroomId", StudentClassRoomConfig.getInstance().getClassRoomId());
            bundle.putBoolean("isSchoolModel", StudentClassRoomConfig.getInstance().isSchoolMode());
            Bundle oldBundle = intent.getBundleExtra("bundle");
            if (oldBundle != null) {
                // Bundle.getInt returns 0 when the key is absent, so an old bundle without
                // serverClassId carries 0 forward.
                bundle.putInt("serverClassId", oldBundle.getInt("serverClassId"));
            }
            // This replaces the incoming bundle, so the new instance sees only these keys.
            // isFromLink and isFromAssistantExit read false, and serverClassId is carried over.
            intent.putExtra("bundle", bundle);
            isReload = true;
            // The no-animation flag and both overridePendingTransition(0, 0) calls keep the
            // restart from showing a transition between the finishing and the new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            overridePendingTransition(0, 0);
            ContextMessage.removeCurrentActivity(this);
            overridePendingTransition(0, 0);
            startActivity(intent);
            finish();
            // destroy_2 runs here rather than waiting for onDestroy, which skips it because
            // isReload is set. When reached through mReStartRunnable, isToReload is true, so
            // school mode is kept for the new instance.
            destroy_2();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.simple_desk_top_activity;
    }

    @Override
    public void initView() {
        // Both config singletons are cleared before initIntent fills them from the bundle. This
        // order keeps values from a previous classroom out of the new one.
        ClassRoomConfig.getInstance().clearAllConfig();
        StudentClassRoomConfig.getInstance().clearAllConfig();
        IBlackboardTeaManager.getInstance().init();
        // Simple class names that SynRecoverHelper treats as sync screens. Four of them are taken
        // from other managers' classes, so they follow whatever those managers return.
        SynRecoverHelper.setSyncActivityNames(new String[]{"SynStuActivity", "SimplePdfActivity", "SimpleCloudBeanActivity", "SimplePPTActivity", "SynSimplePlayerActivity", "StuCloudBeanActivity", "StuHomeworkDocActivity", SignManager.getInstance().getStuUnFinishSignActivity().getSimpleName(), SignManager.getInstance().getStuTakeCameraActivity().getSimpleName(), IBlackboardTeaManager.getInstance().getSyncActivitySimpleName(), RecordSoundManager.getInstance().getStuRecordSoundActivityName()});
        isToReload = false;
        initIntent();
        // One spacing decoration with value 10 is added to both the task list and the assistant
        // list.
        LinearManagerSpaceItem item = new LinearManagerSpaceItem(10);
        assistantRecycler = (RecyclerView) generateFindViewById(R.id.assistant_recycler);
        tvNoTask = (TextView) generateFindViewById(R.id.tvNoTask);
        ivConnectStatus = (ImageView) generateFindViewById(R.id.ivConnectStatus);
        ivConnectStatus.setOnClickListener(this);
        swipeTaskList = (SwipeRefreshLayout) generateFindViewById(R.id.swipeTaskList);
        swipeTaskList.setOnRefreshListener(this);
        tvTitleClassRoomName = (TextView) generateFindViewById(R.id.tvTitleClassRoomName);
        tvTitleClassRoomName.setText(classroomName);
        // The adapter starts with null data. updateTaskList fills it once the presenter returns
        // tasks.
        studentTaskListAdapter = new SimpleTaskListAdapter(null);
        recycleTaskList = (RecyclerView) generateFindViewById(R.id.recycleTaskList);

        DragFoldLayout dragFoldLayout = (DragFoldLayout) generateFindViewById(R.id.drag_fold_layout);
        // The drag-fold panel is shown only when ScreenConfig says the QR code should be visible.
        // Otherwise it is removed from layout.
        dragFoldLayout.setVisibility(ScreenConfig.isShowWxQrCode() ? View.VISIBLE : View.GONE);

        generateFindViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        recycleTaskList.setLayoutManager(new LinearLayoutManager(this));
        recycleTaskList.addItemDecoration(item);
        recycleTaskList.setAdapter(studentTaskListAdapter);
        // The detail request uses the classroomId read by initIntent and passes false.
        // Event-driven refreshes elsewhere pass true.
        presenter.getClassRoomDetail(classroomId, false);
        // Results from this helper arrive through assistantListener. That field is initialised
        // before initView runs, so the listener passed here is never null.
        assistantClassHelper = new AssistantClassHelper(assistantListener);
        assistantRecycler = (RecyclerView) generateFindViewById(R.id.assistant_recycler);
        assistantClassAdapter = new AssistantClassAdapter();
        assistantRecycler.addItemDecoration(item);
        assistantRecycler.setAdapter(assistantClassAdapter);

        StuFtpManager.getInstance().init();
        // The open, close and sign-time listeners added here are each removed in destroy_2, so a
        // reloaded instance does not leave duplicates registered.
        SchoolModelStuOpenManager.getInstance().addOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance().addOnSchoolModelChangeListener(mCloseSchoolModelListener);
        SignTipStuManager.getInstance().addSignTimeListener(mSignTimeListener);
        SignStuTimeNotifyManager.getInstance().init();
        StuSyncSceneStatusHelper.getInstance().init();

        UpClassStateHelper.getInstance();
        // While class is up, the title gets an in-class icon before the name and the assistant
        // list is hidden. Any other state restores the plain name but leaves the list's visibility
        // as it was. destroy_2 clears this listener list.
        UpClassStateHelper.addUpStateChangeListener(state -> {
            if (state == UpClassStateHelper.UpClassState.UP_CLASS) {
                tvTitleClassRoomName.setText(VerticalImageSpanUtils.setUpClassSpannableImage("  " + classroomName, R.drawable.in_class));
                assistantRecycler.setVisibility(View.GONE);
            } else {
                tvTitleClassRoomName.setText(classroomName);
            }
        });
        //同步课点页打开优化
        SyncPageControlHelper.getInstance().addListener();

        BtnPopupManager.getInstance().init(this);
        ShadeLayoutManager.getInstance().init();
        LeaveHandManager.getInstance().initStuListener();
        BackBtn.checkAdd(this);
        QuickWriteModuleManager.getInstance().managerStuQuickWrite();
        ExplainModuleManager.getInstance().managerExplain();
        StuReaGreenLightModuleManager.getInstance().initRedGreenLight();
        // Registers this screen as the screenshot observer, so captures come back through
        // onScreenShotCallback.
        BlackBoardScreenShotManager.INSTANCE.setScreenShotCallbackObserver(this);
    }

    @Override
    public void updateTaskList(ArrayList<TaskDetail> data) {
        ZhLog.log("pagesize：" + data.size());
        swipeTaskList.setRefreshing(false);
        studentTaskListAdapter.setNewData(data);
        presenter.setNoTaskIcon();
    }

    @Override
    public void callBackHasError(int code, String msg) {
        swipeTaskList.setRefreshing(false);
        // Only codes 431 and 473 open a dialog; any other code just stops the spinner. 431 shows
        // the deleted-classroom text, and 473 replaces it with the class-ended text.
        if (code == 431 || code == 473) {
            String content = getResources().getString(R.string.classroom_has_delete_stu);
            if (code == 473) {
                content = "课堂已结束，请退出";
            }
            // Any earlier dialog and countdown are dropped first, so repeated errors do not stack
            // dialogs or leave a stale timer running.
            if (deleteDialogHelper != null) {
                deleteDialogHelper.dissmissSingleDialog();
            }
            if (exitTimerTask != null) {
                exitTimerTask.clearAll();
                exitTimerTask = null;
            }
            deleteDialogHelper = CommonDialogHelper.getInstance().setMsgContent(content).setFirstButtonText(getResources().getString(R.string.exit_buttom_sure)).setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {
                    finish();
                }

                @Override
                public void secButtonClick() {
                }
            });
            deleteDialogHelper.showSingleDialog(false);

            // Code 431 also starts a RemainTimerTask of 3 whose callback finishes the screen when
            // the remaining time reaches 0. Code 473 waits for the button instead.
            if (code != 473) {
                exitTimerTask = new RemainTimerTask(3L, remainTime -> {
                    if (remainTime == 0L) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public void showErrorDialog(String errMsg) {
        if (errMsg == null) {
            errMsg = "获取课堂详情失败";
        }
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("退出课堂").setSecButtonText("重试").setTitle("进入课堂失败").setMsgContent("<font color='#333333' font-size='24px'>" + errMsg + "</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {
                        if (!TextUtils.isEmpty(classroomId)) {
                            presenter.getClassRoomDetail(classroomId, false);
                        }
                    }
                }).show(false);
    }

    /**
     * 处理传入的获取到的值
     */
    private void initIntent() {
        // Without an intent or a "bundle" extra nothing is read, which leaves classroomId null and
        // classroomName at its empty default.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                classroomName = bundle.getString("classroomName");
                classroomId = bundle.getString("classroomId");
                isFromLink = bundle.getBoolean("isFromLink", false);
                isFromAssistantExit = bundle.getBoolean("isFromAssistantExit", false);
                StudentClassRoomConfig.getInstance().setTeacherId(ClassRoomConfig.getInstance().getUserId());
                StudentClassRoomConfig.getInstance().setTeacherName(ClassRoomConfig.getInstance().getNickName());
                // getString can return null. StudentClassRoomConfig then receives an empty string
                // while the fields keep null.
                StudentClassRoomConfig.getInstance().setClassRoomName(classroomName == null ? "" : classroomName);

                StudentClassRoomConfig.getInstance().setClassRoomId(classroomId == null ? "" : classroomId);

                // ClassRoomConfig receives the raw id, which may be null, unlike the empty-string
                // fallback used just above.
                ClassRoomConfig.getInstance().setClassRoomId(classroomId);
                // Marks this client as presenter for the session. destroy_2 sets it back to false.
                RoleJudgmentHelper.getInstance().setPresenter(true);
                // A bundle without serverClassId reads 0 here.
                int serverClassId = bundle.getInt("serverClassId");
                boolean schoolModel = bundle.getBoolean("isSchoolModel");
                HLog.d("StudentDeskTopActivity", "initIntent: ws地址 isSchoolModel = " + schoolModel);
                // In school mode the box address comes from XHMicroServer, using BasketManager's
                // IM server type for serverClassId. Outside school mode it is set to empty so an
                // address from an earlier session is not reused.
                if (schoolModel) {
                    String ipByServerType = XHMicroServer.getInstance().getActualIp(BasketManager.getInstance().getIMServerType(serverClassId), serverClassId);
                    HLog.d("StudentDeskTopActivity", "initIntent: ws地址 actualIp = " + ipByServerType + " serverClassId = " + serverClassId);
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(ipByServerType);
                } else {
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
                }
                StudentClassRoomConfig.getInstance().setSchoolMode(schoolModel);
            }
        }
    }

    @Override
    public SimpleDeskTopPresenter initPresenter() {
        return new SimpleDeskTopPresenter(this);
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        if (action.equals("classroom_item_click")) {
            // A task tap is ignored without network or when it repeats too quickly. The data must
            // be a TaskDetail whose item type the presenter uses to choose the screen.
            if (getHasNoNetWorkStatus()) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return; //防止重复点击
            }
            TaskDetail taskDetail = (TaskDetail) data;
            int itemType = taskDetail.getItemType();
            presenter.jumpToTaskDetailActivity(false, taskDetail, itemType);

        } else if (action.equals("action_socket_create_new_task")) {
            //老师创建新任务给到学生
            presenter.receiveNewTask((TaskDetail) data);

        } else if (action.equals("action_socket_task_revoke") || action.equals("action_socket_update_remarker")) {
            // Revocation and remark updates share one presenter path, and the action string tells
            // them apart.
            presenter.onTaskUpdate(action, data);

        } else if (action.equals("action_socket_download_ppt_resource")) {
            presenter.autoDownLoadRes(data);

        } else if (action.equals("action_socket_ppt_sync")) {
            presenter.pptSync(data);
        } else if (action.equals("action_socket_record_sound_sync")) {//录音同步课
            presenter.recordSoundSync(data);

        } else if (action.equals("action_socket_pdf_sync")) {
            presenter.pdfSync(data);

        } else if (action.equals("update_student_connect_status")) {
            presenter.connectSuccess(data, action);

        } else if (action.equals("update_student_noconnection_status")) {
            presenter.connectFailed();

        } else if (action.equals("teacher_outline_action")) {
            // Both teacher offline and teacher online remove the synchronous reminder dialog.
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
        } else if (action.equals("teacher_online_action")) {
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
        } else if (action.equals("activity_resumed")) {
            // On this action the websocket online state is checked again.
            StudentWebSocketHelper.getInstance().checkOnline();
        } else if (action.equals("student_remove_success_action")) {
            presenter.setNoTaskIcon();
        } else if ("stu_school_mode_start_status".equals(action)) {
            //启用失败
            boolean isTimeOut = true;
            // Data that is missing or not a Boolean counts as a timeout (true). The fail dialog's
            // callback then removes this screen.
            if (data instanceof Boolean) {
                isTimeOut = (boolean) data;
            }
            SchoolModelStuManager.getInstance().showOpenFail(isTimeOut, () -> ContextMessage.removeCurrentActivity(this));
        } else if ("exit_current_class_mode".equals(action)) {
            ContextMessage.removeCurrentActivity(this);
        } else if ("school_out_2_in_step1".equals(action)) {
            //启用校内模式  切换中
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_OUT_2_IN_STEP1");
            // Entering school mode shows step dialogs 1 and 2 from separate actions. Step 3 comes
            // from mOpenSchoolModelListener.onSuccess.
            SchoolModelStepManager.getInstance().showStepDialog(true, 1);
        } else if ("school_out_2_in_step2".equals(action)) {
            //启用校内模式  切换中
            SchoolModelStepManager.getInstance().showStepDialog(true, 2);
        } else if ("school_out_2_in_fail".equals(action)) {
            //启用校内模式  切换失败
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_OUT_2_IN_FAIL");
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换校内模式失败!"));
        } else if ("school_in_2_out_step1".equals(action)) {
            //启用校外模式  切换中
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_IN_2_OUT_STEP1");
            // Leaving school mode shows steps 1 and 2 together on this single action. Step 3 then
            // comes from mCloseSchoolModelListener.onSuccess.
            SchoolModelStepManager.getInstance().showStepDialog(false, 1);
            SchoolModelStepManager.getInstance().showStepDialog(false, 2);
        } else if ("school_in_2_out_fail".equals(action)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_IN_2_OUT_FAIL");
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        } else if ("code_syn_start_sign".equals(action)) {
            updateClassState((SynchronousSignBean) data);
        } else if (action.equals("action_code_teacher_start_syn_activity")) {
            HLog.d("cb", "init the ");
            // Only this action opens the sync screen. The two actions below just replace the
            // stored bean without opening anything.
            mSynchronousBean = (SynchronousBean) data;
            jumpToSynStuActivity();
        } else if (action.equals("action_code_changed_course_teacher_start_syn_activity")) {
            mSynchronousBean = (SynchronousBean) data;
        } else if (action.equals("action_socket_topic_simple_change_student_answer")) {
            mSynchronousBean = (SynchronousBean) data;
        } else if (action.equals("action_teacher_unlockppt")) {
            // The spinner is shown before the reload, and updateTaskList turns it off when the
            // list arrives.
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if (action.equals("classroom_refresh_attendclass")) {
            //强制上下课
            //设置上下课时间
            ClassDetailResponseDataBean bean = (ClassDetailResponseDataBean) data;
            // data is passed raw to the presenter and is also read as a
            // ClassDetailResponseDataBean to restart sign timing. Remaining time and interval are
            // divided by 1000 (90000 becomes 90), and the class length is end minus start.
            presenter.updateAttentClassTime(data);
            SignTipStuManager.getInstance().enterClassRoom(classroomId, bean.isSetClassTime(), bean.getAttendClass(), bean.getRemainTime() / 1000L, 0, -1, bean.getEndTime() - bean.getStartTime(), bean.getTotalLength(), bean.getRecentClassroomLength(), bean.getTimeLimit(), bean.getIntervalTime() / 1000L, 0L, 0L);
            BtnPopupManager.getInstance().refreshBtn();
        } else if (action.equals("action_stu_class_record")) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if (action.equals("action_wenda_record")) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        }

        // A second, independent chain. Its actions do not overlap with the chain above.
        if (action.equals("action_switch_mode_refresh")) {
            if (data instanceof String) {
                //学生班级id
                String studentClassId = (String) data;
                //切换模式id
                if (TextUtils.equals(studentClassId, classroomId)) {
                    //正在这个班级就切换了模式,刷新班级列表和工具盒
                    presenter.getClassRoomDetail(classroomId, false);
                }
            }
        } else if (action.equals("stu_refresh_sign_status") || action.equals("action_class_state_change_ykt")) {
            // data is unboxed as a boolean telling whether the sign page is the target. In the
            // YunKeTang app, tasks are fetched only when it is false, and then the student desktop
            // comes forward; other apps always fetch tasks.
            boolean toSignPage = (boolean) data;
            //下课后,刷新这个班级的签到状态
            presenter.getClassRoomDetail(classroomId, true);
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                if (!toSignPage) {
                    //展示作业
                    presenter.getAllTaskListByDeskTopId();
                }
                //返回 桌面
                ContextMessage.goBackToStuDeskTop();
            } else {
                //展示作业
                presenter.getAllTaskListByDeskTopId();
            }
        } else if (action.equals("action_server_class")) {
            HLog.e("cb", "老师强制结束上课了，服务端推送成功！");
            // Only non-link classes refetch the detail, using the id held in
            // StudentClassRoomConfig.
            if (!ClassRoomConfig.getInstance().isLinkClass()) {
                presenter.getClassRoomDetail(StudentClassRoomConfig.getInstance().getClassRoomId(), true);
            }
        } else if (action.equals("action_service_force_end_class")) {
            HLog.e("cb", "老师兜底结束上课了,校验状态");
            ServiceForceEndClassBean bean = (ServiceForceEndClassBean) data;
            ClassDetailResponseDataBean classroomDetail = bean.getClassroomDetail();
            // Applied only when the pushed classroom id matches the current one. The ms fields are
            // converted the same way as for classroom_refresh_attendclass.
            if (TextUtils.equals(StudentClassRoomConfig.getInstance().getClassRoomId(), bean.getClassroomId())) {
                SignTipStuManager.getInstance().enterClassRoom(bean.getClassroomId(), classroomDetail.isSetClassTime(), classroomDetail.getAttendClass(), classroomDetail.getRemainTime() / 1000L, 0, -1, classroomDetail.getEndTime() - classroomDetail.getStartTime(), classroomDetail.getTotalLength(), classroomDetail.getRecentClassroomLength(), classroomDetail.getTimeLimit(), classroomDetail.getIntervalTime() / 1000L, 0L, 0L);
                BtnPopupManager.getInstance().refreshBtn();
            }
        } else if ("downloadres_exit_error".equals(action)) {
            HLog.e("cb", "学生资源下载失败了：" + action);
            // A resource download failure closes only the desktop activity.
            AppManager.getAppManager().finishOnlyDeskTopActivity();
        } else if ("RESET_SYN_TIMEOUT".equals(action)) {
            SyncPageControlHelper.getInstance().checkTimeout();
            SyncPageControlHelper.getInstance().removeCountOpenPad();
        } else if (TextUtils.equals("code_tea_finish_sign_task", action) || TextUtils.equals("force_end_sign", action)) {
            //学生收到老师的结束签到推送
            presenter.getClassRoomDetail(classroomId, true);
        } else if (TextUtils.equals(action, "action_tea_is_sign")) {
            if (data instanceof String) {
                ToastUtils.showLong((String) data);
            }
        } else if (action.equals("action_refresh_assistant_class")) {
            // The assistant list is refetched only in a link class, after the helper has been
            // created.
            if (assistantClassHelper != null && ClassRoomConfig.getInstance().isLinkClass()) {
                assistantClassHelper.getAssistantClass(ClassRoomConfig.getInstance().getClassRoomId());
            }
        } else if (action.equals("action_assistant_ONLINE_STATE")) {
            // Stores the pushed online ids. If compensating them yields more assistants than the
            // adapter shows, the list is refetched. Either way the current rows are re-sorted by
            // online state right away.
            onLineUsers = (List<Integer>) data;
            if (assistantClassHelper != null && assistantClassHelper.assistantCompensate(onLineUsers).size() > assistantClassAdapter.getData().size()) {
                assistantClassHelper.getAssistantClass(ClassRoomConfig.getInstance().getClassRoomId());
            }
            upSendAssistantLineState(assistantClassAdapter.getData());
        } else if (TextUtils.equals(action, "action_exit_linkage_finish")) {
            // Returns to the desktop, tears down and finishes. A ClassRoomDetail payload sets
            // isClassDelete before destroy_2, so school mode is kept and the classroom refresh is
            // skipped. The detail is then re-sent as teacher_enter_classroom_detail with exitLink
            // set.
            ContextMessage.goBackToDeskTop();
            if (data instanceof ClassRoomDetail) {
                isClassDelete = true;
            }
            destroy_2();
            finish();
            if (data instanceof ClassRoomDetail) {
                isClassDelete = true;
                ClassRoomDetail detail = (ClassRoomDetail) data;
                detail.setExitLink(true);
                ContextMessage.sendMsg("teacher_enter_classroom_detail", detail);
            }
        } else if (TextUtils.equals(action, "action_fast_tool_open")) {
            // Opening the fast tool dismisses the new-task reminder dialog for this screen.
            DialogUnifiedManager.disMissRemindNewTaskDialog(this);
        }
    }

    @Override
    public void callBackGetClassDetailSuccess(ClassDetailResponseDataBean bean) {
        LogUtils.e("cb", "isShare:" + bean.isShare());
        if (ClassRoomConfig.getInstance().isLinkClass()) {
            assistantClassHelper.getAssistantClass(classroomId);
        }
        SignTipTeaManager.getInstance().enterClassRoom(ClassRoomConfig.getInstance().getClassRoomId(), !bean.isSetClassTime()
                , bean.getAttendClass(), bean.isExistSignOutInProgress(), bean.getRemainTime() / 1000, 0
                , bean.getDelayTime(), bean.getEndTime() - bean.getStartTime(), bean.getTotalLength(), bean.getRecentClassroomLength(),bean.getIntervalTime() / 1000, bean.getTimeLimit());
        // Link-exit toasts appear only when the launch bundle carried isFromAssistantExit. They
        // differ by whether the lecturing class has ended. isFromLink is then cleared so later
        // detail results show nothing.
        if (isFromLink) {
            UpClassStateHelper.isUpClass();
            boolean isEndUpClass = UpClassStateHelper.isEndUpClass();
            if (isFromAssistantExit) {
                if (isEndUpClass) {
                    ToastUtils.showLong("讲课老师已下课，请在小屏操作");
                } else {
                    ToastUtils.showLong("已退联，请在小屏操作");
                }
            }
            isFromLink = false;
        }
    }

    /**
     * 跳转到师生版 的同步课界面
     */
    private void jumpToSynStuActivity() {
        // Recovery and normal mode take the same route. synType 11 goes to the presenter's
        // record-resource check, and any other type opens the sync screen through
        // SynchronousModuleManager. The only caller sets mSynchronousBean just before.
        if (!mSynchronousBean.isRecoveryMode()) {
            if (mSynchronousBean.getSynType() == 11) {
                presenter.checkRecordResExit(mSynchronousBean);
            } else {
                SynchronousModuleManager.getInstance().student2SynActivity(mSynchronousBean);
            }
        } else {
            if (mSynchronousBean.getSynType() == 11) {
                presenter.checkRecordResExit(mSynchronousBean);
            } else {
                SynchronousModuleManager.getInstance().student2SynActivity(mSynchronousBean);
            }
        }
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }

    /**
     * 更新上下课状态
     */
    private void updateClassState(SynchronousSignBean synchronousSignBean) {
        // signType 1 forces a detail refresh. Any sign type then brings the student desktop back
        // to front.
        if (synchronousSignBean.getSignType() == 1) {
            HLog.d(TAG, "上课强刷课堂详情");
            presenter.getClassRoomDetail(classroomId, true);
        }
        ContextMessage.goBackToStuDeskTop();
    }

    @Override
    public String getClassroomName() {
        return classroomName;
    }

    @Override
    public void refreshClassroomName(String classroomName) {
        // Updates both the field and the title. reload reads this field into the new bundle.
        this.classroomName = classroomName;
        tvTitleClassRoomName.setText(classroomName);
    }

    @Override
    protected void netWorkChange(boolean connect, int type) {
        // On reconnect, the socket state is checked and the detail is refreshed when an id is
        // known. On loss, the sync reminder is removed, the socket is closed and a no-network
        // toast is shown.
        if (connect) {
            StudentWebSocketHelper.getInstance().checkOnline();
            if (!TextUtils.isEmpty(classroomId)) {
                presenter.getClassRoomDetail(classroomId, true);
            }
        } else {
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
            StudentWebSocketHelper.getInstance().noNetWorkCloseConnect();
            ToastUtils.showShort(R.string.no_network);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection status is checked again on every resume, which also refreshes the status
        // icon the presenter manages.
        StudentWebSocketHelper.getInstance().checkConnectStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped after reload, because reload has already run destroy_2 itself.
        if (!isReload) {
            destroy_2();
        }
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // destroy_2 is deferred to the main handler. The isDestroy guard makes a second call
        // harmless.
        Utils.sHandler.post(() -> {
            destroy_2();
        });
    }

    private void destroy_2() {
        // Later calls return here. The first call sets isDestroy only after clearing the up-class
        // listeners, popups and hand-up state.
        if (isDestroy) {
            return;
        }
        ClassRoomVersionUtil.reset();
        UpClassStateHelper.getInstance();
        UpClassStateHelper.clearListenerList();
        BtnPopupManager.getInstance().clearAll();
        HandUpModuleManager.getInstance().stuHandUpClear();
        isDestroy = true;
        ContextMessage.removeActivity(this);
        MediaPlayerUnits.getInstance().destroyVoice();
        StartServiceHelper.getInstance().stopDownLoadPhraseService();
        // Only a real exit, neither a restart nor a linkage exit, leaves school mode and refreshes
        // the classroom entry.
        if (!isToReload && !isClassDelete) {
            //就是要退出了,先关闭校内模式
            SchoolModelStuOpenManager.getInstance().exitSchoolMode();
            //更新班级
            RefreshSingleClassRoomHelper.getInstance().refreshSingleClassRoom(StudentClassRoomConfig.getInstance().getClassRoomId());
        }
        SignStuVoiceManager.getInstance().clearAll();
        // Posted to the task list's message queue, so the presenter teardown runs after the
        // current message finishes.
        recycleTaskList.post(() -> presenter.destroyClassRoomForStudent());
        // A teardown during the 1500 ms restart delay drops the pending mReStartRunnable, so no
        // reload follows.
        Utils.sHandler.removeCallbacks(mReStartRunnable);
        StuFtpManager.getInstance().clearAll();
        SchoolModelStuOpenManager.getInstance().removeOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance().removeOnSchoolModelChangeListener(mCloseSchoolModelListener);
        SchoolModelStepManager.getInstance().clearAll();
        FixedBtnManager.getInstance().clearAll();
        SignTipStuManager.getInstance().removeSignTimeListener(mSignTimeListener);
        //退出课堂
        SignTipStuManager.getInstance().exitClassRoom();
        DialogUnifiedManager.getInstance().clearAll();
        SignStuTimeNotifyManager.getInstance().clearAll();
        StuSyncSceneStatusHelper.getInstance().clear();
        IBlackboardTeaManager.getInstance().clearAll();
        UpClassStateHelper.getInstance();
        UpClassStateHelper.clearListenerList();
        ShadeLayoutManager.getInstance().clear();
        //这里要置为false
        RoleJudgmentHelper.getInstance().setPresenter(false);
        StuReaGreenLightModuleManager.getInstance().clear();
        if (assistantClassHelper != null) {
            assistantClassHelper.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // Without network, only the click tracking runs. Otherwise the status icon re-checks the
        // online state, and tracking runs on both paths.
        if (getHasNoNetWorkStatus()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.ivConnectStatus:
                StudentWebSocketHelper.getInstance().checkOnline();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public ImageView getIvConnectStatus() {
        return ivConnectStatus;
    }

    @Override
    public SwipeRefreshLayout getSwipeTaskList() {
        return swipeTaskList;
    }

    @Override
    public SimpleTaskListAdapter getStudentTaskListAdapter() {
        return studentTaskListAdapter;
    }

    @Override
    public TextView getTvNoTask() {
        return tvNoTask;
    }

    @Override
    public void onRefresh() {
        presenter.getAllTaskListByDeskTopId();
    }

    @Override
    public void upAssistantHint() {
        String hint = "";
        boolean upClass = UpClassStateHelper.isUpClass();
        int num = 0;
        for (AssistantClassResBean.AssistantBean assistantBean : assistantClassAdapter.getData()) {
            if (!assistantBean.isOnLine()) {
                num++;
            }
        }
        if (!upClass) {
            if (num == 0) {
                hint = "主讲老师还未点上课";
            } else {
                hint = SpanStringUtil.desktopHint("还有" + num + "个班级未进入").toString();
            }
        }
        tvNoTask.setText(hint);
    }

    private void upSendAssistantLineState(List<AssistantClassResBean.AssistantBean> newData) {
        // Sets each row's online flag from onLineUsers and puts online or presenter rows first,
        // keeping the relative order inside each group. The adapter data is replaced with the
        // result. The hint is refreshed only in a link class with an empty task list.
        LogUtils.e("cb", "Socket人员发送:" + onLineUsers.toString());
        List<AssistantClassResBean.AssistantBean> online = new ArrayList<>();
        List<AssistantClassResBean.AssistantBean> offLine = new ArrayList<>();
        for (int i = 0; i < newData.size(); i++) {
            AssistantClassResBean.AssistantBean assistantBean = newData.get(i);
            int teacherId = assistantBean.getTeacherId();
            boolean lineHand = onLineUsers.contains(teacherId);
            // A teacher id may be online under two ids: the plain one, or the same digits with
            // "001" appended (52 becomes 52001). The appended form must stay within int range, so
            // this only works for ids up to 2147483 (giving 2147483001). A larger id has no
            // appended form and is matched by the plain id only.
            long noHandId = Long.parseLong(teacherId + "001");
            boolean lineNoHand = noHandId <= Integer.MAX_VALUE && onLineUsers.contains((int) noHandId);
            assistantBean.setOnLine(lineHand || lineNoHand);
            // A presenter row always goes into the first group, even when it is marked offline.
            if (assistantBean.isOnLine() || assistantBean.isPresenter()) {
                online.add(assistantBean);
            } else {
                offLine.add(assistantBean);
            }
        }
        online.addAll(offLine);
        assistantClassAdapter.setNewData(online);
        if (ClassRoomConfig.getInstance().isLinkClass() && studentTaskListAdapter.getData().size() == 0) {
            upAssistantHint();
        }
    }

    private AssistantClassHelper.onCallBackResultListener assistantListener = assistantBeans -> {
        // Broadcasts the assistant count. The list is shown and sorted only while class is not up
        // in a link class; otherwise the data is stored but the list stays hidden.
        ContextMessage.sendMsg("action_has_assistant", assistantBeans.size());
        //主讲在上课 将不做任何显示
        if (!UpClassStateHelper.isUpClass() && ClassRoomConfig.getInstance().isLinkClass()) {
            assistantRecycler.setVisibility(View.VISIBLE);
            upSendAssistantLineState(assistantBeans);
        } else {
            assistantClassAdapter.setNewData(assistantBeans);
            assistantRecycler.setVisibility(View.GONE);
        }
    };

    /**
     * 进入签到 上下课监听事件
     */
    private OnSignTimeHelper.OnSignTimeListener mSignTimeListener = new OnSignTimeHelper.OnSignTimeListener() {
        // destroy_2 runs before finish, so the later onDestroy returns early on isDestroy.
        @Override
        public void doDestroy() {
            ContextMessage.goBackToStuDeskTop();
            destroy_2();
            finish();
        }

        @Override
        public boolean onSign(int signType, TipSignBean tipSignBean, String dialog_tag, boolean isGroupClass) {
            String taskId = tipSignBean == null ? null : tipSignBean.getTaskId();
            HLog.d("弹窗开启点到 StudentDeskTopActivity", "onSign: type = " + signType + " taskId = " + taskId);
            if (TextUtils.isEmpty(taskId)) {
                return false;
            }
            //重新查询一遍课堂(为了刷新页面)
            if (signType == 1) {
                ContextMessage.goBackToStuDeskTop();
                //这里刷新签到
                presenter.getClassRoomDetail(classroomId, true);
                return true;
            } else if (signType == 2) {
                ContextMessage.goBackToStuDeskTop();
                return true;
            }
            return true;
        }
    };

    /**
     * 开启校内模式监听事件
     */
    private OnOpenSchoolModelHelper.OnOpenSchoolModelListener mOpenSchoolModelListener = new OnOpenSchoolModelHelper.OnOpenSchoolModelListener() {
        @Override
        public void onFail() {
            HLog.d("StudentDeskTopActivity", "mOpenSchoolModelListener onFail: ");
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        }

        // Shows step 3, then restarts the screen after 1500 ms through mReStartRunnable. destroy_2
        // cancels that restart if teardown comes first.
        @Override
        public void onSuccess() {
            HLog.d("StudentDeskTopActivity", "mOpenSchoolModelListener onSuccess: ");
            SchoolModelStepManager.getInstance().showStepDialog(true, 3);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
        }
    };

    /**
     * 关闭校内模式监听事件
     */
    private OnCloseSchoolModelHelper.OnCloseSchoolModelListener mCloseSchoolModelListener = new OnCloseSchoolModelHelper.OnCloseSchoolModelListener() {
        @Override
        public void onFail() {
            HLog.d("StudentDeskTopActivity", "mCloseSchoolModelListener onFail: ");
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        }

        @Override
        public void onSuccess(String classId) {
            HLog.d("StudentDeskTopActivity", "mCloseSchoolModelListener onSuccess: ");
            SchoolModelStepManager.getInstance().showStepDialog(false, 3);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            HLog.d("MainDeskTopActivity", "onSuccess: 切换成功，正在重启课堂");
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
        }
    };

    /**
     * 重启
     */
    private Runnable mReStartRunnable = () -> {
        // isToReload is set before reload, so destroy_2 inside reload keeps school mode for the
        // new instance.
        isToReload = true;
        reload();
    };

    @Override
    public void onScreenShotCallback(View screenShotView, boolean isFastToolHide) {
        mBlackImageCropLayout = new BlackImageCropLayout(this);
        mBlackImageCropLayout.startScreenShot(screenShotView, isFastToolHide, bitmap -> {
            if (isFastToolHide) {
                IBlackboardTeaManager.getInstance().start(bitmap);
            } else {
                BlackChannelManager.INSTANCE.sendStartBlackBoardMsgToTea(bitmap);
            }
        });
    }

    @Override
    public BaseActivity getCurrentActivity() {
        return this;
    }
}
