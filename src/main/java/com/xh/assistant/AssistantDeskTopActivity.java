/*
 * Runs the desk screen for a teacher who joins a linked classroom as assistant. initView clears
 * the shared classroom configs, refills them from the launch intent's "bundle", binds the task
 * list and assistant-class list, registers listeners with many singleton managers, and asks the
 * presenter for classroom detail. The presenter answers through the view callbacks
 * (updateTaskList, callBackGetClassDetailSuccess, callBackHasError, showErrorDialog), and
 * onMsgEvent turns pushed string events into presenter calls or UI changes. destroy_2 undoes the
 * registrations once, guarded by isDestroy. reload restarts the same intent, and isToReload and
 * isClassDelete decide whether teardown also leaves school mode.
 */
package com.xh.assistant;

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

import com.xh.assistant.adapter.AssistantTaskListAdapter;
import com.xh.assistant.helper.SyncPageControlHelper;
import com.xh.assistant.presenter.impl.AssistantDeskTopPresenter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.BackBtn;
import com.xh.business_module.customview.DragFoldLayout;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.exitLinkage.task.ExitLinkageTask;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStepManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuCloseManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuManager;
import com.xh.business_module.schoolmode.stu.schoolmodel.SchoolModelStuOpenManager;
import com.xh.business_module.socketmsg.HandleSocketMsgService;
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
import com.xh.moduleconfig.quickchoice.QuickChoiceStuModuleManager;
import com.xh.moduleconfig.quickwrite.QuickWriteModuleManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.pictureprocess.ui.impl.CropImageActivity;
import com.xh.pictureprocess.ui.impl.TakeCameraActivity;
import com.xh.quickanswertea.QuickAnswerTeaManager;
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
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaCourseHomePageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.invalid.ui.ArchiveListActivity;
import com.xh.smartclasstch.invalid.ui.ArchivePackageDetailActivity;
import com.xh.smartclasstch.invalid.ui.RecycleListActivity;
import com.xh.smartclasstch.invalid.ui.RecyclePackageDetailActivity;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.stuhoverbtn.FixedBtnManager;
import com.xh.stumoduleconfig.StuSyncSceneStatusHelper;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.teamoduleconfig.blackboard.IBlackboardTeaManager;
import com.xh.teamoduleconfig.redgreenlight.TeaReaGreenLightModuleManager;
import com.xh.teamoduleconfig.survey.ISurveyTeaManager;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xuehai.basket.BasketManager;

import java.util.ArrayList;
import java.util.List;

public class AssistantDeskTopActivity extends BaseActivity<IAssistantDeskTopView, AssistantDeskTopPresenter> implements IAssistantDeskTopView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "SimpleDeskTopActivity";
    private static final String SYNC_TAG = "sync";
    /**
     * Set to true only by mReStartRunnable just before reload, and reset in initView; while true,
     * destroy_2 skips exiting school mode and refreshing the single classroom.
     */
    private boolean isToReload;
    /**
     * Makes destroy_2 run its teardown once, because it can be reached from reload, doDestroy, the
     * exit-linkage event, onDestroy and the posted call in onMyDestroy.
     */
    private boolean isDestroy;

    private ImageView ivConnectStatus;
    private SwipeRefreshLayout swipeTaskList;
    // 任务信息
    private AssistantTaskListAdapter studentTaskListAdapter = null;
    private TextView tvNoTask;
    private RecyclerView recycleTaskList;
    private String classroomName = "";
    private boolean bigScreen;
    private RecyclerView assistantRecycler;
    private TextView tvTitleClassRoomName;
    private AssistantClassAdapter assistantClassAdapter;
    private AssistantClassHelper assistantClassHelper;
    private RemainTimerTask exitTimerTask;
    private CommonDialogHelper deleteDialogHelper;
    /**
     * Taken from the launch bundle and left null if there is none; the retry button and
     * netWorkChange check it for emptiness before using it, but other presenter calls pass it as
     * it is.
     */
    private String classroomId;
    /**
     * presenterId and presenterName are kept only so that reload can put them back into the
     * rebuilt bundle.
     */
    private int presenterId;
    private String presenterName;
    /**
     * Registered with SignTipStuManager in initView and removed in destroy_2. onSign returns false
     * only when the bean or its task id is missing; type 1 returns to the student desktop and
     * forces a classroom detail refresh, type 2 only returns to the desktop, and any other type
     * still returns true without doing anything.
     */
    private OnSignTimeHelper.OnSignTimeListener mSignTimeListener = new OnSignTimeHelper.OnSignTimeListener() {
        @Override
        public boolean onSign(int type, TipSignBean signBean, String msg, boolean isShowMsgDialog) {
            String taskId = signBean == null ? null : signBean.getTaskId();
            HLog.d("弹窗开启点到 StudentDeskTopActivity", "onSign: type = " + type + " taskId = " + taskId);
            if (TextUtils.isEmpty(taskId)) return false;
            if (type == 1) {//上课签到
                //先退出再进入
                ContextMessage.goBackToStuDeskTop();
                // Passes true, the same flag that updateClassState uses where its log calls the
                // call a forced refresh of classroom detail.
                presenter.getClassRoomDetail(classroomId, true);
                return true;
            } else if (type == 2) {//下课签退
                ContextMessage.goBackToStuDeskTop();
                return true;
            }
            return true;
        }

        @Override
        public void doDestroy() {
            // Returns to the desktop, tears down and then finishes; the isDestroy guard keeps the
            // later onDestroy from repeating the teardown.
            ContextMessage.goBackToStuDeskTop();
            destroy_2();
            finish();
        }
    };
    //打开班级模式监听
    private OnOpenSchoolModelHelper.OnOpenSchoolModelListener mOpenSchoolModelListener = new OnOpenSchoolModelHelper.OnOpenSchoolModelListener() {
        @Override
        public void onSuccess() {
            HLog.d("StudentDeskTopActivity", "mOpenSchoolModelListener onSuccess: ");
            SchoolModelStepManager.getInstance().showStepDialog(true, 3);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            // The restart runs 1500 ms later; destroy_2 removes this callback so that a pending
            // restart cannot fire after teardown.
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
        }

        @Override
        public void onFail() {
            HLog.d("StudentDeskTopActivity", "mOpenSchoolModelListener onFail: ");
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        }
    };
    //关闭班级模式监听
    private OnCloseSchoolModelHelper.OnCloseSchoolModelListener mCloseSchoolModelListener = new OnCloseSchoolModelHelper.OnCloseSchoolModelListener() {
        @Override
        public void onSuccess(String classroomId) {
            HLog.d("StudentDeskTopActivity", "mCloseSchoolModelListener onSuccess: ");
            SchoolModelStepManager.getInstance().showStepDialog(false, 3);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换成功，正在重启课堂!"));
            HLog.d("MainDeskTopActivity", "onSuccess: 切换成功，正在重启课堂");
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
        }

        @Override
        public void onFail() {
            HLog.d("StudentDeskTopActivity", "mCloseSchoolModelListener onFail: ");
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        }
    };
    /**
     * Replaced as a whole by each "action_assistant_ONLINE_STATE" event and read by
     * upAssistantState to decide which assistant entries count as online.
     */
    private List<Integer> onLineUsers = new ArrayList<>();//在线人员
    /**
     * isToReload must be set before reload calls destroy_2, so that a restart after switching
     * school mode does not also exit school mode.
     */
    private Runnable mReStartRunnable = () -> {
        isToReload = true;
        reload();
    };
    /**
     * Three sync events store the bean here, but only "action_code_teacher_start_syn_activity"
     * also navigates with it.
     */
    private SynchronousBean mSynchronousBean;

    @Override
    public void reload() {
        // Without a launch intent there is nothing to restart, so the screen stays as it is.
        Intent intent = getIntent();
        if (intent == null) return;
        //构建一个Bundle对象
        Bundle bundle = new Bundle();
        bundle.putString("classroomName", classroomName);
        bundle.putInt("presenterId", presenterId);
        bundle.putString("presenterName", presenterName);
        bundle.putString("classroomId", StudentClassRoomConfig.getInstance().getClassRoomId());
        bundle.putBoolean("isSchoolModel", StudentClassRoomConfig.getInstance().isSchoolMode());
        //存数据
        intent.putExtra("bundle", bundle);
        // The inherited isReload flag makes onDestroy skip destroy_2, because this method calls
        // destroy_2 itself after finish.
        isReload = true;
        // The NO_ANIMATION flag and both overridePendingTransition(0, 0) calls suppress
        // transitions, so the restart replaces the screen without visible animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        // The activity is taken out of ContextMessage's tracking before the new instance starts,
        // so the old and new screens are not tracked together.
        ContextMessage.removeCurrentActivity(this);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
        destroy_2();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.simple_desk_top_activity;
    }

    @Override
    public void initView() {//初始化数据清空所有内容
        // Both configs are cleared before initIntent writes fresh values into them, so nothing
        // from an earlier classroom survives; this must stay ahead of the first getClassRoomDetail
        // call.
        ClassRoomConfig.getInstance().clearAllConfig();
        StudentClassRoomConfig.getInstance().clearAllConfig();
        initIntent();
        //设置需要同步的activity
        SynRecoverHelper.setSyncActivityNames("SynStuActivity",
                "SynStuPdfActivity",
                "SyncPptDisplayActivity",
                "SynStuPlayerActivity",
                "StuCloudBeanActivity",
                "StuHomeworkDocActivity",
                SignManager.getInstance().getStuUnFinishSignActivity().getSimpleName(),
                SignManager.getInstance().getStuTakeCameraActivity().getSimpleName(),
                IBlackboardTeaManager.getInstance().getSyncActivitySimpleName(),
                "StuRecordSoundActivity");
        isToReload = false;
        //初始化电子板报
        IBlackboardTeaManager.getInstance().init();
        // assistantListener is a field initializer, so it is already assigned when initView runs,
        // even though it is declared further down.
        assistantClassHelper = new AssistantClassHelper(assistantListener);
        tvNoTask = generateFindViewById(R.id.tvNoTask);
        // TextView.setTextSize(float) takes the value in sp, so this is 22sp.
        tvNoTask.setTextSize(22);
        ivConnectStatus = generateFindViewById(R.id.ivConnectStatus);
        ivConnectStatus.setOnClickListener(this);
        swipeTaskList = generateFindViewById(R.id.swipeTaskList);
        swipeTaskList.setOnRefreshListener(this);
        tvTitleClassRoomName = generateFindViewById(R.id.tvTitleClassRoomName);
        tvTitleClassRoomName.setText(classroomName);
        studentTaskListAdapter = new AssistantTaskListAdapter(null);
        recycleTaskList = generateFindViewById(R.id.recycleTaskList);
        recycleTaskList.setLayoutManager(new LinearLayoutManager(this));
        // The task list and the assistant list each get their own LinearManagerSpaceItem(10)
        // instance.
        recycleTaskList.addItemDecoration(new LinearManagerSpaceItem(10));
        recycleTaskList.setAdapter(studentTaskListAdapter);
        // First fetch of classroom detail with the flag false; the result comes back through
        // callBackGetClassDetailSuccess or showErrorDialog.
        presenter.getClassRoomDetail(classroomId, false);
        LinearManagerSpaceItem itemDecoration = new LinearManagerSpaceItem(10);
        assistantRecycler = generateFindViewById(R.id.assistant_recycler);
        assistantClassAdapter = new AssistantClassAdapter();
        assistantRecycler.addItemDecoration(itemDecoration);
        assistantRecycler.setAdapter(assistantClassAdapter);
        DragFoldLayout dragFoldLayout = generateFindViewById(R.id.drag_fold_layout);
        // The drag-fold panel is shown only when ScreenConfig.isShowWxQrCode() is true, and is
        // otherwise removed from layout with GONE.
        dragFoldLayout.setVisibility(ScreenConfig.isShowWxQrCode() ? View.VISIBLE : View.GONE);

        generateFindViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        StuFtpManager.getInstance().init();
        // Each registration from here on has a matching removal or clearAll in destroy_2; a
        // listener added here without one stays attached to the singleton after the screen closes.
        SchoolModelStuOpenManager.getInstance().addOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance().addOnSchoolModelChangeListener(mCloseSchoolModelListener);
        SignTipStuManager.getInstance().addSignTimeListener(mSignTimeListener);
        SignStuTimeNotifyManager.getInstance().init();
        StuSyncSceneStatusHelper.getInstance().init();
        // In class, the title gets a leading in-class image, with two spaces in front of the name;
        // otherwise it shows the plain name. This listener only ever hides the assistant list; it
        // becomes visible again only when assistantListener receives data for a linked class.
        UpClassStateHelper.getInstance().addUpStateChangeListener(state -> {
            if (state == UpClassStateHelper.UpClassState.UP_CLASS) {
                //进入上课状态
                tvTitleClassRoomName.setText(VerticalImageSpanUtils.setUpClassSpannableImage("  " + classroomName,R.drawable.in_class));
            } else {
                tvTitleClassRoomName.setText(classroomName);
            }
            if(UpClassStateHelper.isUpClass()){
                assistantRecycler.setVisibility(View.GONE);
            }
        });
        QuickChoiceStuModuleManager.getInstance().init();
        SyncPageControlHelper.getInstance().addListener();
        BtnPopupManager.getInstance().init(this);
        LeaveHandManager.getInstance().initStuListener();
        BackBtn.checkAdd(this);
        QuickWriteModuleManager.getInstance().managerStuQuickWrite();
        ExplainModuleManager.getInstance().managerExplain();
        SignStuVoiceManager.getInstance().init();
        // Gives QuickAnswerTeaManager this screen together with a fixed set of teacher-side
        // activity classes.
        QuickAnswerTeaManager.getInstance().init(this, TeaCourseHomePageActivity.class,
                TeaHomePageActivity.class, ClassPackageActivity.class, TakeCameraActivity.class,
                CropImageActivity.class, ArchiveListActivity.class, ArchivePackageDetailActivity.class,
                RecycleListActivity.class, RecyclePackageDetailActivity.class);
        ISurveyTeaManager.getInstance().init(this);
        StudentListModuleManager.getInstance().stuInit();
        TeaReaGreenLightModuleManager.getInstance().initRedGreenLight();
    }


    @Override
    public void showErrorDialog(String errorInfo) {
        if (errorInfo == null) {
            errorInfo = "获取课堂详情失败";
        }
        CommonNewInstanceDialogHelper.getInstance()
                .setFirstButtonText("退出课堂")
                .setSecButtonText("重试")
                .setTitle("进入课堂失败")
                .setMsgContent("<font color='#333333' font-size='24px'>" + errorInfo + "</font> ")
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
                })
                .show(false);
    }

    /**
     * Marks the app as acting in the assistant role; destroy_2 sets this back to false. Outside
     * the simple app, the big screen is also marked online by default.
     */
    private void initIntent() {
        Intent intent = this.getIntent();
        bigScreen = RoleJudgmentHelper.getInstance().isSimpleApp();
        if (!RoleJudgmentHelper.getInstance().isSimpleApp()){
            BigScreenOnLineStatusHelper.getInstance().setDefaultOnLine(true);
        }
        RoleJudgmentHelper.getInstance().setAssistant(true);
        // With no bundle every field keeps its default. Null name and id are stored as "" in
        // StudentClassRoomConfig, while ClassRoomConfig receives the id unchanged.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                classroomName = bundle.getString("classroomName");
                classroomId = bundle.getString("classroomId");
                presenterId = bundle.getInt("presenterId");//主讲老师Id
                presenterName = bundle.getString("presenterName");//主讲老师名字
                StudentClassRoomConfig.getInstance().setTeacherId(presenterId);//保存主讲老师id
                StudentClassRoomConfig.getInstance().setTeacherName(presenterName);//保存主讲老师姓名
                StudentClassRoomConfig.getInstance().setClassRoomName(classroomName == null ? "" : classroomName);
                StudentClassRoomConfig.getInstance().setClassRoomId(classroomId == null ? "" : classroomId);
                ClassRoomConfig.getInstance().setClassRoomId(classroomId);
                // A missing "serverClassId" key reads as 0 through Bundle.getInt.
                int serverClassId = bundle.getInt("serverClassId");
                boolean isSchoolModel = bundle.getBoolean("isSchoolModel");
                HLog.d("StudentDeskTopActivity", "initIntent: ws地址 isSchoolModel = " + isSchoolModel);
                // In school mode the box address is resolved from serverClassId through
                // XHMicroServer; otherwise it is cleared to "", so a value left from an earlier
                // classroom is not reused.
                if (isSchoolModel) {
                    String actualIp = XHMicroServer.getInstance().getActualIp(BasketManager.getInstance().getIMServerType(serverClassId), serverClassId);
                    HLog.d("StudentDeskTopActivity", "initIntent: ws地址 actualIp = " + actualIp + " serverClassId = " + serverClassId);
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(actualIp);
                } else {
                    StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
                }
                StudentClassRoomConfig.getInstance().setSchoolMode(isSchoolModel);
            }
        }
    }

    @Override
    public AssistantDeskTopPresenter initPresenter() {
        return new AssistantDeskTopPresenter(this);
    }

    @Override
    public void onMsgEvent(String eventMsg, Object obj) {
        super.onMsgEvent(eventMsg, obj);
        if (eventMsg.equals("classroom_item_click")) {//任务栏item点击
            // Taps on task items are dropped while there is no network or during a rapid repeat
            // click; obj must be a TaskDetail.
            if (getHasNoNetWorkStatus()) {
                return;
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            TaskDetail taskDetail = (TaskDetail) obj;
            int itemType = taskDetail.getItemType();
            presenter.jumpToTaskDetailActivity(false, taskDetail,itemType);
        } else if (eventMsg.equals("action_socket_create_new_task")) {//接受到socket新任务通知
            presenter.receiveNewTask((TaskDetail) obj);
        } else if (eventMsg.equals("action_socket_task_revoke") ||
                eventMsg.equals("action_socket_update_remarker")) {
            presenter.onTaskUpdate(eventMsg, obj);
        } else if (eventMsg.equals("action_socket_download_ppt_resource")) {
            presenter.autoDownLoadRes(obj);
        } else if (eventMsg.equals("action_socket_ppt_sync")) {// 同步ppt
            presenter.pptSync(obj);
        } else if (eventMsg.equals("action_socket_record_sound_sync")) {
            presenter.recordSoundSync(obj);
        } else if (eventMsg.equals("action_socket_pdf_sync")) {// 同步pdf
            presenter.pdfSync(obj);
        } else if (eventMsg.equals("update_student_connect_status") ||
                eventMsg.equals("resume_update_student_connect_status")) {//链接成功
            if (eventMsg.equals("update_student_connect_status")) {
                presenter.connectSuccess(obj, eventMsg);
            }
        } else if (eventMsg.equals("update_student_noconnection_status")) {//链接失败
            presenter.connectFailed();
        } else if (eventMsg.equals("teacher_outline_action")) {//老师下线
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
            LogUtils.e("cb", "老师下线了");
            // Marks the first assistant entry offline. The online event below only closes the
            // reminder dialog and does not mark the entry online again.
            upPresenterLineState(false);
        } else if (eventMsg.equals("teacher_online_action")) {//老师上线线
            DialogFragmentManager.INSTANCE.removeFragmentDialog("RemindSynchronousDialog");
        } else if (eventMsg.equals("activity_resumed")) {
            StudentWebSocketHelper.getInstance().checkOnline();
        } else if (eventMsg.equals("student_remove_success_action")) {
            presenter.setNoTaskIcon();
        } else if ("stu_school_mode_start_status".equals(eventMsg)) {
            // Defaults to showing the toast unless obj is a Boolean that says otherwise.
            boolean isToast = true;
            if (obj instanceof Boolean) {
                isToast = (boolean) obj;
            }
            SchoolModelStuManager.getInstance().showOpenFail(isToast, () -> ContextMessage.removeCurrentActivity(this));
        } else if ("exit_current_class_mode".equals(eventMsg)) {
            ContextMessage.removeCurrentActivity(this);
        } else if ("school_out_2_in_step1".equals(eventMsg)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_OUT_2_IN_STEP1");
            SchoolModelStepManager.getInstance().showStepDialog(true, 1);
        } else if ("school_out_2_in_step2".equals(eventMsg)) {
            SchoolModelStepManager.getInstance().showStepDialog(true, 2);
        } else if ("school_out_2_in_fail".equals(eventMsg)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_OUT_2_IN_FAIL");
            SchoolModelStepManager.getInstance().hideStepDialog(true);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换校内模式失败!"));
        } else if ("school_in_2_out_step1".equals(eventMsg)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_IN_2_OUT_STEP1");
            SchoolModelStepManager.getInstance().showStepDialog(false, 1);
            // For the in-to-out switch, steps 1 and 2 are shown one right after the other.
            SchoolModelStepManager.getInstance().showStepDialog(false, 2);
        } else if ("school_in_2_out_fail".equals(eventMsg)) {
            HLog.d("StudentDeskTopActivity", "onMsgEvent: SCHOOL_IN_2_OUT_FAIL");
            SchoolModelStepManager.getInstance().hideStepDialog(false);
            Utils.sHandler.post(() -> ToastUtils.showShort("切换失败!"));
        }else if ("code_syn_start_sign".equals(eventMsg)) {
            updateClassState((SynchronousSignBean) obj);
        } else if (eventMsg.equals("action_code_teacher_start_syn_activity")) {
            HLog.d("cb","init the ");
            mSynchronousBean = (SynchronousBean) obj;
            jumpToSynStuActivity();
        } else if (eventMsg.equals("action_code_changed_course_teacher_start_syn_activity")) {
            mSynchronousBean = (SynchronousBean) obj;
        } else if (eventMsg.equals("action_socket_topic_simple_change_student_answer")) {
            mSynchronousBean = (SynchronousBean) obj;
        } else if (eventMsg.equals("action_teacher_unlockppt")) {
            // This event and the two class-record events below show the refresh spinner first;
            // updateTaskList or callBackHasError turns it off again.
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        }else if(eventMsg.equals("classroom_refresh_attendclass")) {
            // obj must be a ClassDetailResponseDataBean. Remaining time and interval are divided
            // by 1000 with integer division, so 90500 becomes 90, and the span is passed as
            // endTime minus startTime.
            ClassDetailResponseDataBean mClassRoomDetail = (ClassDetailResponseDataBean) obj;
            presenter.updateAttentClassTime(obj);
            SignTipStuManager.getInstance().enterClassRoom(
                    classroomId,
                    mClassRoomDetail.isSetClassTime(),
                    mClassRoomDetail.getAttendClass(),
                    mClassRoomDetail.getRemainTime() / 1000,
                    0,
                    -1,
                    mClassRoomDetail.getEndTime() - mClassRoomDetail.getStartTime(),
                    mClassRoomDetail.getTotalLength(),
                    mClassRoomDetail.getRecentClassroomLength(),
                    mClassRoomDetail.getTimeLimit(),
                    mClassRoomDetail.getIntervalTime() / 1000,
                    0,
                    0);
            //刷新悬浮按钮
            BtnPopupManager.getInstance().refreshBtn();
        } else if (eventMsg.equals("action_stu_class_record")) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        } else if (eventMsg.equals("action_wenda_record")) {
            swipeTaskList.setRefreshing(true);
            presenter.getAllTaskListByDeskTopId();
        }
        if (eventMsg.equals("action_switch_mode_refresh")) {
            if (obj instanceof String) {
                // The detail is refetched only when the pushed string equals the current
                // classroomId.
                if (TextUtils.equals((String) obj, classroomId)) {
                    presenter.getClassRoomDetail(classroomId, false);
                }
            }
        } else if (eventMsg.equals("stu_refresh_sign_status") || eventMsg.equals("action_class_state_change_ykt")) {
            // obj must be a non-null Boolean, because this cast unboxes it. In the YunKeTang app
            // the task list is reloaded only when the flag is false; other apps always reload it.
            boolean needRefreshClassTask = (boolean) obj;
            /**刷新课程信息*/
            presenter.getClassRoomDetail(classroomId, true);
            /**刷新任务列表信息*/
            if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                if (!needRefreshClassTask) {
                    presenter.getAllTaskListByDeskTopId();
                }
            } else {
                presenter.getAllTaskListByDeskTopId();
            }
        } else if (eventMsg.equals("action_server_class")) {
            HLog.e("cb", "老师强制结束上课了，服务端推送成功！");
        } else if(eventMsg.equals("action_service_force_end_class")){
            HLog.e("cb", "老师兜底结束上课了,校验状态");
            ServiceForceEndClassBean data = (ServiceForceEndClassBean) obj;
            ClassDetailResponseDataBean mClassRoomDetail = data.getClassroomDetail();
            //仅当前课堂才刷新
            if (TextUtils.equals(StudentClassRoomConfig.getInstance().getClassRoomId(), data.getClassroomId())) {
                SignTipStuManager.getInstance().enterClassRoom(
                        data.getClassroomId(),
                        mClassRoomDetail.isSetClassTime(),
                        mClassRoomDetail.getAttendClass(),
                        mClassRoomDetail.getRemainTime() / 1000,
                        0,
                        -1,
                        mClassRoomDetail.getEndTime() - mClassRoomDetail.getStartTime(),
                        mClassRoomDetail.getTotalLength(),
                        mClassRoomDetail.getRecentClassroomLength(),
                        mClassRoomDetail.getTimeLimit(),
                        mClassRoomDetail.getIntervalTime() / 1000,
                        0,
                        0);
                //刷新悬浮按钮
                BtnPopupManager.getInstance().refreshBtn();
            }
        } else if ("downloadres_exit_error".equals(eventMsg)) {
            HLog.e("cb", "学生资源下载失败了：" + eventMsg);
            // A failed resource download closes the desk screen through AppManager.
            AppManager.getAppManager().finishOnlyDeskTopActivity();
        } else if ("RESET_SYN_TIMEOUT".equals(eventMsg)) {
            SyncPageControlHelper.getInstance().checkTimeout();
            SyncPageControlHelper.getInstance().removeCountOpenPad();
        } else if ("code_tea_finish_sign_task".equals(eventMsg) || "force_end_sign".equals(eventMsg)) {
            presenter.getClassRoomDetail(classroomId, true);
        } else if (TextUtils.equals(eventMsg, "action_tea_is_sign")) {
            if (obj instanceof String) {
                ToastUtils.showLong((String) obj);
            }
        } else if (TextUtils.equals("action_big_screen_status", eventMsg)) {
            // The simple app reports its own big-screen status; other apps handle the big screen
            // coming online.
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                presenter.sendBigScreenOnLineStatus();
            } else {
                presenter.onBigScreenOnLine();
            }
        } else if (eventMsg.equals("action_refresh_assistant_class")) {
            // Returning here ends the whole method, which is harmless because this is the second
            // chain and nothing follows it.
            if (assistantClassHelper == null) {
                return;
            }
            if (ClassRoomConfig.getInstance().isLinkClass()) {
                assistantClassHelper.getAssistantClass(ClassRoomConfig.getInstance().getClassRoomId());
            }
        } else if( TextUtils.equals(eventMsg, "action_exit_linkage_finish")){
            // isClassDelete is set before destroy_2, so teardown skips exiting school mode and
            // refreshing the classroom. When obj is not a ClassRoomDetail the flag stays false and
            // both happen. After finishing, the detail is forwarded with its exit-link and
            // from-assistant-exit flags set.
            if (obj instanceof ClassRoomDetail) isClassDelete = true;
            ContextMessage.goBackToStuDeskTop();
            destroy_2();
            finish();
            if(obj instanceof  ClassRoomDetail){
                isClassDelete = true ;
                ClassRoomDetail classroom = (ClassRoomDetail) obj;
                classroom.setExitLink(true);
                classroom.setFromAssistantExit(true);
                ContextMessage.sendMsg("teacher_enter_classroom_detail",classroom);
            }
        }else if(eventMsg.equals("action_assistant_ONLINE_STATE")){
            // An unchecked cast replaces the whole online list. If the compensated list is longer
            // than the adapter's current data, the assistant classes are fetched again. The states
            // are then recomputed on the data already shown.
            onLineUsers = (List<Integer>) obj;
            HLog.e("cb","服务端推送OnlineUser："+onLineUsers);
            if(assistantClassHelper!=null&&assistantClassHelper.assistantCompensate(onLineUsers).size()>assistantClassAdapter.getData().size()){
                assistantClassHelper.getAssistantClass(ClassRoomConfig.getInstance().getClassRoomId());
            }
            upAssistantState(assistantClassAdapter.getData());
        }else if(eventMsg.equals("action_assistant_ding")){
           new PlayMusicManager(XhBaseApplication.getXhBaseApplication()).playDing();
        }else if(TextUtils.equals(eventMsg,"action_fast_tool_open")){
            DialogUnifiedManager.disMissRemindNewTaskDialog(this);
        }
    }

    /**
     * Sets each bean's online flag, then reorders the list: online entries and the presenter entry
     * stay in front in their original order, and offline non-presenter entries go to the end. For
     * example, [A offline, P presenter offline, B online] becomes [P, B, A]. The reordered list
     * replaces the adapter data, and the hint is refreshed when the class is linked and the task
     * list is empty.
     */
    private void upAssistantState(List<AssistantClassResBean.AssistantBean> assistantBeans) {
        List<AssistantClassResBean.AssistantBean> assistantBeansOnline = new ArrayList<>();
        List<AssistantClassResBean.AssistantBean> assistantBeansOutLine = new ArrayList<>();
        for (int i = 0; i < assistantBeans.size(); i++) {
            AssistantClassResBean.AssistantBean assistantBean = assistantBeans.get(i);
            int userId = assistantBean.getTeacherId();
            // An id is online if it is in onLineUsers either as it is or with "001" appended. For
            // userId 12345 that is 12345001. For userId 3000000 the result is 3000000001, above
            // Integer.MAX_VALUE (2147483647), so only the raw id is checked, which keeps the int
            // cast from wrapping around.
            long assistantId = Long.parseLong(userId + "001");
            if (onLineUsers.contains(userId) || (assistantId <= Integer.MAX_VALUE && onLineUsers.contains((int) assistantId))) {
                assistantBean.setOnLine(true);
            } else {
                assistantBean.setOnLine(false);
            }

            if(!assistantBean.isOnLine()&&!assistantBean.isPresenter()){
                assistantBeansOutLine.add(assistantBean);
            }else {
                assistantBeansOnline.add(assistantBean);
            }
        }
        assistantBeansOnline.addAll(assistantBeansOutLine);
        assistantClassAdapter.setNewData(assistantBeansOnline);
        if (ClassRoomConfig.getInstance().isLinkClass() && studentTaskListAdapter.getData().size() == 0) {
            upAssistantHint();
        }
    }

    /**
     * Applies only in the assistant role and changes only the first entry in the adapter's list;
     * an empty list is left alone.
     */
    private void upPresenterLineState(boolean isLine) {
        if (RoleJudgmentHelper.getInstance().isAssistant()) {
            List<AssistantClassResBean.AssistantBean> assistantBeans = assistantClassAdapter.getData();
            if (assistantBeans.size() > 0) {
                AssistantClassResBean.AssistantBean assistantBean = assistantBeans.get(0);
                assistantBean.setOnLine(isLine);
                assistantClassAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void callBackGetClassDetailSuccess(ClassDetailResponseDataBean response) {
        // The assistant classes are fetched only on the first successful detail response, and only
        // if the class is linked; isFirst is cleared either way, so later responses never fetch
        // them.
        if(isFirst){
            HLog.e("cb","刚进桌面isLinkClass："+ClassRoomConfig.getInstance().isLinkClass()+"helper is null:"+(assistantClassHelper == null));
            if (ClassRoomConfig.getInstance().isLinkClass() && assistantClassHelper != null) {
                assistantClassHelper.getAssistantClass(classroomId);
            }
            isFirst = false;
        }
        LogUtils.e("cb", "isShare:" + response.isShare());
        // The teacher-side sign manager receives the negated isSetClassTime flag, remaining time
        // and interval divided by 1000, and the span endTime minus startTime.
        SignTipTeaManager.getInstance().enterClassRoom(
                ClassRoomConfig.getInstance().getClassRoomId(),
                !response.isSetClassTime(),
                response.getAttendClass(),
                response.isExistSignOutInProgress(),
                response.getRemainTime() / 1000,
                0,
                response.getDelayTime(),
                response.getEndTime() - response.getStartTime(),
                response.getTotalLength(),
                response.getRecentClassroomLength(),
                response.getIntervalTime() / 1000,
                response.getTimeLimit());
        ExitLinkageTask.checkClassStatus(response.getBackLinkStatus());
    }


    private boolean isFirst = true;

    private void jumpToSynStuActivity() {
        // In both recovery and normal mode, synType 11 goes through presenter.checkRecordResExit
        // first, and every other type opens the sync screen directly. mSynchronousBean must have
        // been set before this call.
        if (!mSynchronousBean.isRecoveryMode()) {
            int synType = mSynchronousBean.getSynType();
            if (synType == 11) {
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

    /**
     * While in class the data is stored but the list stays hidden. For a linked class the list is
     * shown and passes through upAssistantState for online ordering. Otherwise the data is stored
     * and the list is hidden.
     */
    private AssistantClassHelper.onCallBackResultListener assistantListener = assistantBeans -> {
        HLog.e("cb", "接口数据OnlineUser:" + onLineUsers);
        HLog.e("cb", "assistantBeansSize:" + assistantBeans.size());
        if (UpClassStateHelper.isUpClass()) {
            assistantClassAdapter.setNewData(assistantBeans);
            assistantRecycler.setVisibility(View.GONE);
            return;
        }
        if (ClassRoomConfig.getInstance().isLinkClass()) {
            assistantRecycler.setVisibility(View.VISIBLE);
            upAssistantState(assistantBeans);
        } else {
            assistantClassAdapter.setNewData(assistantBeans);
            assistantRecycler.setVisibility(View.GONE);
        }

    };

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
    }

    private void updateClassState(SynchronousSignBean signBean) {//更新班级状态
        // Only sign type 1 forces a refresh of classroom detail; every other type is ignored.
        if (signBean.getSignType() == 1) {
            HLog.d(TAG, "上课强刷课堂详情");
            presenter.getClassRoomDetail(classroomId, true);
        }
    }

    @Override
    public String getClassroomName() {
        return classroomName;
    }

    @Override
    public void refreshClassroomName(String classroomName) {
        // Updating the field matters because reload and the up-class title listener both read
        // classroomName later.
        this.classroomName = classroomName;
        tvTitleClassRoomName.setText(classroomName);
    }

    @Override
    protected void netWorkChange(boolean connect, int noNetworkTaskCode) {
        // When the network returns, the socket reconnects and detail is refreshed if an id is
        // known. When it is lost, the reminder dialog is removed and the socket is closed.
        if (connect) {
            StudentWebSocketHelper.getInstance().checkOnline();//有网络自动重连ws
            if (!TextUtils.isEmpty(classroomId)) {//有网络自动刷新课堂详情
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
        // Checks the socket connection each time the screen comes back to the foreground.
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
        // Posted to Utils.sHandler, so the teardown runs on a later pass of the main loop; the
        // isDestroy guard absorbs any repeat call.
        Utils.sHandler.post(() -> destroy_2());
    }

    /**
     * Set only by the exit-linkage event; it tells destroy_2 not to exit school mode or refresh
     * the classroom.
     */
    private boolean isClassDelete;

    private void destroy_2() {
        // isDestroy is set only after the first four clear-up steps, so a second call that returns
        // here skips all of them.
        if (isDestroy) return;
        ClassRoomVersionUtil.reset();
        UpClassStateHelper.getInstance().clearListenerList();
        BtnPopupManager.getInstance().clearAll();
        HandUpModuleManager.getInstance().stuHandUpClear();
        isDestroy = true;
        ContextMessage.removeActivity(this);
        MediaPlayerUnits.getInstance().destroyVoice();
        StartServiceHelper.getInstance().stopDownLoadPhraseService();
        // School mode is exited and the classroom refreshed only on a real exit, not on a restart
        // or a linkage exit.
        if (!isToReload && !isClassDelete) {
            SchoolModelStuOpenManager.getInstance().exitSchoolMode();
            RefreshSingleClassRoomHelper.getInstance().refreshSingleClassRoom(StudentClassRoomConfig.getInstance().getClassRoomId());
        }
        if (assistantClassHelper != null) {
            assistantClassHelper.clear();
        }

        QuickChoiceStuModuleManager.getInstance().clearAll();
        SignStuVoiceManager.getInstance().clearAll();
        // Posted through the view, so the presenter's classroom teardown runs on a later pass of
        // the UI loop rather than inside this call.
        recycleTaskList.post(() -> presenter.destroyClassRoomForStudent());
        // Removes a restart still pending from a school-mode switch, so it cannot run on a screen
        // that is already torn down.
        Utils.sHandler.removeCallbacks(mReStartRunnable);
        StuFtpManager.getInstance().clearAll();
        SchoolModelStuOpenManager.getInstance().removeOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelStuCloseManager.getInstance().removeOnSchoolModelChangeListener(mCloseSchoolModelListener);
        SchoolModelStepManager.getInstance().clearAll();
        FixedBtnManager.getInstance().clearAll();
        SignTipStuManager.getInstance().removeSignTimeListener(mSignTimeListener);
        SignTipStuManager.getInstance().exitClassRoom();
        DialogUnifiedManager.getInstance().clearAll();
        SignStuTimeNotifyManager.getInstance().clearAll();
        StuSyncSceneStatusHelper.getInstance().clear();
        IBlackboardTeaManager.getInstance().clearAll();
        UpClassStateHelper.getInstance().clearListenerList();
        // Reverts the assistant role set in initIntent; socket message interception is also
        // switched off below.
        RoleJudgmentHelper.getInstance().setAssistant(false);
        QuickAnswerTeaManager.getInstance().clearAll();
        ISurveyTeaManager.getInstance().clearAll();
        StartServiceHelper.getInstance().stopOnLinePersonService();
        TeaReaGreenLightModuleManager.getInstance().clear();
        HandleSocketMsgService.setInterceptMsgEnable(false);
        BigScreenOnLineStatusHelper.getInstance().clearListenerList();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while there is no network; the only handled view retries the socket
        // connection.
        if (getHasNoNetWorkStatus()) return;
        switch (v.getId()) {
            case R.id.ivConnectStatus:
                StudentWebSocketHelper.getInstance().checkOnline();
                break;
        }
    }

    @Override
    public void updateTaskList(ArrayList<TaskDetail> taskDetails) {
        ZhLog.log("pagesize：" + taskDetails.size());
        swipeTaskList.setRefreshing(false);
        studentTaskListAdapter.setNewData(taskDetails);
        presenter.setNoTaskIcon();
    }

    @Override
    public void callBackHasError(int reqCode, String errorMsg) {
        swipeTaskList.setRefreshing(false);
        if (reqCode == 431 || reqCode == 473) {
            // 473 shows "课堂已结束，请退出" with no timer, while 431 shows the classroom-deleted text and
            // starts the timer below.
            boolean noPresentClassRoom = (reqCode == 473);
            if (deleteDialogHelper != null) {
                deleteDialogHelper.dissmissSingleDialog();
            }
            if (exitTimerTask != null) {
                exitTimerTask.clearAll();
                exitTimerTask = null;
            }

            deleteDialogHelper = CommonDialogHelper.getInstance()
                    .setMsgContent(noPresentClassRoom ? "课堂已结束，请退出" : getResources().getString(R.string.classroom_has_delete_stu))
                    .setFirstButtonText(getResources().getString(R.string.exit_buttom_sure))
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                            finish();
                        }

                        @Override
                        public void secButtonClick() {
                            ;
                        }
                    });
            deleteDialogHelper.showSingleDialog(false);
            if (!noPresentClassRoom) {
                // RemainTimerTask counts down from 3 and finishes the screen when the callback
                // receives 0, even if the exit button is never pressed.
                exitTimerTask = new RemainTimerTask(3, time -> {
                    if (time == 0) {
                        finish();
                    }
                });
            }
        }
    }

    @Override
    public ImageView getIvConnectStatus() {
        return ivConnectStatus;
    }

    @Override
    public SwipeRefreshLayout getSwipeTaskList() {
        return this.swipeTaskList;
    }

    @Override
    public AssistantTaskListAdapter getStudentTaskListAdapter() {
        return this.studentTaskListAdapter;
    }

    @Override
    public TextView getTvNoTask() {
        return this.tvNoTask;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the task list; updateTaskList or callBackHasError stops the
        // spinner.
        presenter.getAllTaskListByDeskTopId();
    }

    @Override
    public void upAssistantHint() {
        // Counts the entries marked offline, which can include the presenter entry. With none
        // offline the text says the presenter has not started class; with 2 offline it reads
        // "还有2个班级未进入". While in class the hint is empty.
        int num = 0;
        List<AssistantClassResBean.AssistantBean> assistantBeans = assistantClassAdapter.getData();
        for (AssistantClassResBean.AssistantBean bean : assistantBeans) {
            if (!bean.isOnLine()) num++;
        }
        String hint = "";
        if (!UpClassStateHelper.isUpClass()){
            hint = num == 0 ? "主讲老师还未点上课" : SpanStringUtil.desktopHint("还有"+num+"个班级未进入").toString();
        }
        tvNoTask.setText(hint);
    }

    @Override
    public BaseActivity getCurrentActivity() {
        return this;
    }
}
