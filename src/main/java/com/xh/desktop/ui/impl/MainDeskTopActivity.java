/*
 * Runs the teacher's classroom desktop. It copies the classroom id, name and school-mode settings
 * from the launch bundle into the shared ClassRoomConfig singleton, places a
 * ClassRoomDesktopFragment in the content frame, and asks the presenter for classroom details,
 * which return through callBackGetClassDetailSuccess or showErrorDialog. initView registers many
 * singleton module managers and listeners, and destroy() releases them again; the isDestroy flag
 * keeps that teardown to one run. App-wide messages reach onMsgEvent and messageListener, which
 * route them to presenter refreshes, sign-in pages, screen recording or exit. Back presses and
 * finish() pass through exit dialogs and an intercept helper. A school-mode switch restarts the
 * screen through reload(), which sets isReload so the later lifecycle teardown and the finish
 * intercept are skipped.
 */
package com.xh.desktop.ui.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.RefreshSingleClassRoomHelper;
import com.xh.business_module.customview.BackBtn;
import com.xh.business_module.db.ClassDetailRelationResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.ClassRoomGetSignTaskHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.desktophelper.OnDeskIdUpdateHelper;
import com.xh.business_module.desktophelper.PptPdfBtnHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.business_module.exitLinkage.task.ExitLinkageTask;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.helper.BigScreenOnLineStatusHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.helper.DataCollectionHelper;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.interaction.InteractionEventManager;
import com.xh.business_module.leave.TeaLeaveHandReceive;
import com.xh.business_module.pushmsgservice.OnLinePersonIntentService;
import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.business_module.sign.manager.TeaSignBeforehandManager;
import com.xh.business_module.socketmsg.bean.ServiceForceEndClassBean;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.utils.AnswerSdk;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.comm.utils.ClassRoomVersionUtil;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.CustomDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.listener.MainFinishInterceptHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.FileUtil;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.NetWorkUtil;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.desktop.helper.PrepareUpdateTaskHelper;
import com.xh.desktop.presenter.impl.MainDeskTopPresenter;
import com.xh.desktop.ui.IMainDeskTopView;
import com.xh.explain.tea.manager.ExplainManager;
import com.xh.ftp.FtpManager;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.moduleconfig.answersheet.TeaAnswerCardModuleManager;
import com.xh.moduleconfig.audioanswer.AudioAnswerModuleManager;
import com.xh.moduleconfig.classrecord.ClassRecordManager;
import com.xh.moduleconfig.explain.ExplainModuleManager;
import com.xh.moduleconfig.handup.HandUpModuleManager;
import com.xh.moduleconfig.leavingmsg.LeavingmsgModuleManager;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.moduleconfig.quickchoice.QuickChoiceTeaModuleManager;
import com.xh.moduleconfig.quickwrite.QuickWriteModuleManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.moduleconfig.recordsound.RecordSoundManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.pictureprocess.ui.impl.CropImageActivity;
import com.xh.pictureprocess.ui.impl.TakeCameraActivity;
import com.xh.preparetool.helper.PrePareToolSynHelper;
import com.xh.preparetool.manager.PrePareToolTaskManager;
import com.xh.quickanswertea.QuickAnswerTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.record.RecordPackageStatusHelper;
import com.xh.red_green_light.tea.manager.TeaRedGreenLightManager;
import com.xh.requestbean.CreateSignTaskRequestBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.schoolmodel.SchoolModelCloseManager;
import com.xh.schoolmodel.SchoolModelOpenManager;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.SignTipTeaManager;
import com.xh.signtip.bean.TipSignBean;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaCourseHomePageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.invalid.ui.ArchiveListActivity;
import com.xh.smartclasstch.invalid.ui.ArchivePackageDetailActivity;
import com.xh.smartclasstch.invalid.ui.RecycleListActivity;
import com.xh.smartclasstch.invalid.ui.RecyclePackageDetailActivity;
import com.xh.teamoduleconfig.TeaSyncSceneStatusHelper;
import com.xh.teamoduleconfig.blackboard.IBlackboardTeaManager;
import com.xh.teamoduleconfig.explain.TeaExplainModuleManager;
import com.xh.teamoduleconfig.eye.EyeTeaModuleManager;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teamoduleconfig.reading.TeaTutorReadingManager;
import com.xh.teamoduleconfig.recordclass.RecordClassModuleManager;
import com.xh.teamoduleconfig.seatingplan.TeaSeatingPlanModuleManager;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.teamoduleconfig.survey.ISurveyTeaManager;
import com.xh.tip.ClassTipPopManager;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.basket.BasketManager;

import frame.utils.PrintUtil;
import frame.utils.WakeUtil;

import java.util.HashMap;
import java.util.Map;

public class MainDeskTopActivity extends BaseActivity<IMainDeskTopView, MainDeskTopPresenter> implements IMainDeskTopView {

    public static final String TAG = "MainDeskTopActivity";

    /**
     * Raw screen coordinates of the most recent ACTION_DOWN, written by dispatchTouchEvent. The
     * field is static, so every instance writes to the same point and the last touch on any
     * instance wins.
     */
    public static Point point = new Point();

    /**
     * startActTime and stopActTime hold wall-clock milliseconds for one in-class foreground
     * stretch. countActTime holds their running total. Only activityLifecycleCallbacks writes
     * them.
     */
    private long startActTime;
    private long stopActTime;
    private long countActTime;
    private long startUpTime;
    private long endUpTime;
    private long countUpTime;

    /**
     * 上一次上下课状态
     */
    private UpClassStateHelper.UpClassState lastUpState;
    /**
     * Created only in initAnswerMachine, so it stays null unless permission 106 was held at start
     * or was granted later. That is why destroy checks it for null before clearing.
     */
    private AnswerSdk answerSdk;

    /**
     * On YunKeTang builds, the class-state change is handed to the fragment and no request is
     * sent. On other builds, a blocking progress dialog is shown, a type-13 sign task is created,
     * and the result goes to SignTipTeaManager with the same tag and isMustSuccess, so the caller
     * can match the reply to its request.
     */
    public void createSign(final String tag, final boolean isMustSuccess) {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            if (classRoomDesktopFragmentFragment != null) {
                classRoomDesktopFragmentFragment.changeYktClassState(tag, isMustSuccess, false);
            }
            return;
        }
        // The progress dialog stays up until one of the two create callbacks hides it.
        CommonDialogHelper.getInstance().showProgress(false);
        CreateSignTaskRequestBean createSignTaskRequestBean = new CreateSignTaskRequestBean();
        createSignTaskRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        createSignTaskRequestBean.setDesktopId(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        createSignTaskRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        // Type 13 is the value that messageListener treats as a sign task, and it is the type
        // goSignTask stamps on the tasks it rebuilds.
        createSignTaskRequestBean.setTaskType(13);
        createSignTaskRequestBean.setSignType(3);
        // LianYunKe builds mark the request as advance. Every other build leaves that field at its
        // default.
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            createSignTaskRequestBean.setAdvance(true);
        }
        CreateTaskHelper.getInstance().createTaskNotSendTo(13, createSignTaskRequestBean, new CreateTaskHelper.ICreateTaskCallBackListener() {

            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                CommonDialogHelper.getInstance().hideProgress();
                SignTipTeaManager.getInstance().resultEndSignResult(tag, true, isMustSuccess);
            }

            @Override
            public void createTaskFailed(int errorCode, String errorMessage) {
                CommonDialogHelper.getInstance().hideProgress();
                // The code and message are joined with no separator, so error 500 with message
                // "busy" is shown as "500busy".
                ToastUtils.showShort(errorCode + errorMessage);
                SignTipTeaManager.getInstance().resultEndSignResult(tag, false, isMustSuccess);
            }
        });
    }


    /**
     * Set in initFragment during initView. addMsgListener in initView, the isFromLink branch and
     * messageListener use it without a null check, so they depend on initView having run first.
     */
    private ClassRoomDesktopFragment classRoomDesktopFragmentFragment = null;
    /**
     * 是否来自最新提交，用于点击最新提交后进入到下课点名
     */
    private boolean isFromRecentNewTask = false;

    /**
     * Starts as empty but is overwritten by the bundle value, which is null when the key is
     * missing. Every later use checks it with TextUtils.isEmpty, which treats null and empty
     * alike.
     */
    private String classroomId = "";
    /**
     * Handed to the fragment in initFragment. It is 0 when the bundle lacks the key.
     */
    private int checkClassroomStatus;

    private String classroomName = "";
    private boolean isShare;
    /**
     * Starts from permission code 3 in initView. onGetPermissionListener keeps it current
     * afterwards. It decides whether the teacher_check_feed_back message opens the feedback page.
     */
    private boolean hasFeedBackPermission;
    /**
     * isFromAssistantExit and isFromLink come from the launch bundle and are handled only once, in
     * callBackGetClassDetailSuccess. isFromLink is reset there, so later detail refreshes do not
     * repeat the jump or the dialog.
     */
    private boolean isFromAssistantExit;
    private boolean isFromLink;

    /**
     * 网络恢复标识判断
     */
    private boolean isRestoreWebSocket;

    /**
     * The first button closes the screen through finish(), so the finish intercept still applies.
     * The retry button re-requests only what failed: the latest class data after a refresh
     * failure, or the full classroom detail after an entry failure. Retry does nothing when no
     * classroom id is known.
     */
    @Override
    public void showErrorDialog(boolean isFromRefresh, String msg) {
        // Copied into a final local so the anonymous button listener can read which request
        // failed.
        final boolean simple = isFromRefresh;
        if (msg == null) {
            msg = "获取课堂详情失败";

        }
        CommonNewInstanceDialogHelper.getInstance()
                .setFirstButtonText("退出课堂")
                .setSecButtonText("重试")
                .setTitle(isFromRefresh ? "刷新失败" : "进入课堂失败")
                .setMsgContent("<font color='#333333' font-size='24px'>" + msg + "</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        MainDeskTopActivity.this.finish();
                    }

                    @Override
                    public void secButtonClick() {
                        if (TextUtils.isEmpty(classroomId)) {
                            return;
                        }
                        if (simple) {
                            presenter.getLatestClassData(classroomId);
                        } else {
                            presenter.getClassRoomDetail(classroomId);
                        }
                    }
                })
                .show(false);
    }

    /**
     * Static entry point used to open a classroom from anywhere. The bundle keys written here are
     * the ones setIntentData reads back. The school-mode key is spelled isSchoolModel on both
     * sides.
     */
    public static void enterClassRoom(ClassRoomDetail classRoomDetail, String actualIp, boolean isSchoolMode) {
        Bundle bundle = new Bundle();
        bundle.putString("classroomId", classRoomDetail.getClassroomId());
        bundle.putString("classroomName", classRoomDetail.getClassroomName());
        bundle.putString("actualIp", actualIp);
        bundle.putBoolean("isSchoolModel", isSchoolMode);
        launcher(ContextMessage.getTopActivity(), MainDeskTopActivity.class, bundle);
    }

    /**
     * Restarts this screen with the same intent. Before that, it writes the current school-mode
     * flag and box IP from ClassRoomConfig into the bundle, so the new instance picks up a mode
     * that was just switched. isReload is set before finish() so the exit intercept is bypassed
     * and the lifecycle callbacks do not tear down again. destroy() is called directly here
     * instead.
     */
    @Override
    public void reload() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getBundleExtra("bundle");
        HLog.d(TAG, "reload: ip = " + ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress());
        HLog.d(TAG, "reload: isSchoolModel = " + ClassRoomConfig.getInstance().isSchoolMode());
        bundle.putString("actualIp", ClassRoomConfig.getInstance().getSchoolModeBoxIpAddress());
        bundle.putBoolean("isSchoolModel", ClassRoomConfig.getInstance().isSchoolMode());
        isReload = true;
        // The no-animation flag and the two zero-transition calls make the restart look like one
        // continuous screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        ContextMessage.removeCurrentActivity(this);
        overridePendingTransition(0, 0);
        startActivity(intent);
        finish();
        destroy();
    }

    /**
     * When the network returns, the socket link is checked, FTP is restarted, and survey and
     * quick-answer data are refreshed. When it is lost, the socket is closed at once and a toast
     * is shown.
     */
    @Override
    protected void netWorkChange(boolean hasNetWork, int netType) {
        ZhLog.log("网络变化操作:hasNetWork:" + hasNetWork);
        if (hasNetWork) {
            //网络恢复时执行重连操作
            isRestoreWebSocket = true;
            TeacherWebSocketHelper.getInstance().checkBoxOnline();
            //重启FTP管理服务器
            FtpManager.getInstance().restartFtp();
            ISurveyTeaManager.getInstance().refreshSurvey();
            QuickAnswerTeaManager.getInstance().refreshData();
        } else {
            TeacherWebSocketHelper.getInstance().noNetWorkCloseConnect();
            ToastUtils.showShort(R.string.no_network);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_main_desktop_activity;
    }


    /**
     * Quick-write module state is applied again each time the activity comes back from the stopped
     * state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        QuickWriteModuleManager.getInstance().managerTeaQuickWrite();
    }

    /**
     * 是否已执行过销毁清理
     */
    private boolean isDestroy;

    /**
     * Builds the whole classroom session, and the order of steps matters. The config is cleared
     * before initIntent writes the new classroom id, name and mode into it; reversing that would
     * wipe the values just read. initFragment must run before addMsgListener, which uses the
     * fragment.
     */
    @Override
    public void initView() {
        ClassRoomConfig.getInstance().setFromCourse(false);
        HLog.d(TAG, "initView: de = " + getResources().getDisplayMetrics().density);
        HLog.d("xhhyj", "TeacherHomePageActivity clearAllConfig");
        // This state listener is anonymous and not kept. It is only released by clearListenerList
        // in destroy.
        openHeartbeat();
        ClassRoomVersionUtil.reset();
        ClassRoomConfig.getInstance().clearAllConfig();
        // Gives KeepSyncManager the simple names of the activities that take part in keep-sync.
        // Some names come from module managers, so they follow each module's own activity.
        KeepSyncManager.getInstance().setSyncActivityNames("SynTeaAiQAListActivity", "TeaAiQAListActivity"
                , "TeaAiQADetailActivity", "TeaAiQACollectActivity", "SinglePagerActivity"
                , "TotalPagerActivity", "TeaPptDisplayActivity", "TeaPdfActivity"
                , "TeaReadDocActivity", "SynTeaPlayerActivity", "SynTeaActivity",
                SignTeaModuleManager.getInstance().getTeaSignActivityName(), "TeaCloudBeanActivity", "TeaHomeworkDocActivity",
                "CropScreenActivity", IBlackboardTeaManager.getInstance().getSyncActivitySimpleName(), RecordSoundManager.getInstance().getTeaRecordSoundActivityName());
        // Without permission 106 at this point, the answer machine is started later from
        // onGetPermissionListener if the permission arrives.
        if (AppPermissionManager.getInstance().hasPermission(106)) {
            initAnswerMachine();
        }
        PrePareToolTaskManager.initPrepareToolName();
        // 注册消息监听
        ContextMessage.addMessageListener(messageListener);
        ClassRoomConfig.getInstance().setEnterClassRoomTime(System.currentTimeMillis());
        DataCollectionHelper.setBury("进入课堂");
        OperationLogHelper.getInstance().startOperationLogService("***老师进入课堂");
        // initIntent fills classroomId and checkClassroomStatus, and initFragment reads
        // checkClassroomStatus right after, so these two calls cannot swap.
        initIntent();
        initFragment();
        classRoomDesktopFragmentFragment.addMsgListener();
        BtnPopupManager.getInstance().init(this);
        ISurveyTeaManager.getInstance().init(this);
        // 监听是否已进入校内模式状态
        SchoolModelOpenManager.getInstance().addOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelCloseManager.getInstance().addOnSchoolModelChangeListener(mCloseSchoolModelListener);
        QuickAnswerTeaManager.getInstance().init(this, new Class[]{TeaCourseHomePageActivity.class,
                TeaHomePageActivity.class,
                ClassPackageActivity.class,
                TakeCameraActivity.class,
                CropImageActivity.class,
                ArchiveListActivity.class,
                ArchivePackageDetailActivity.class,
                RecycleListActivity.class,
                RecyclePackageDetailActivity.class});
        SignTipTeaManager.getInstance().addSignTimeListener(mSignTimeListener);
        // Answer-machine enter and exit events come from this listener whenever the up-class state
        // changes.
        UpClassStateHelper.getInstance().addUpStateChangeListener(upClassStateListener);
        TeaSignBeforehandManager.getInstance().init(this);
        TutorReadingManager.getInstance().teaMessageInit();
        QuickChoiceTeaModuleManager.getInstance().init();
        TeaSyncSceneStatusHelper.getInstance().init();
        ExplainManager.getInstance().init();
        SignTeaVoiceManager.getInstance().init();
        // Clears call and playback flags that a previous session may have left in the shared
        // config.
        ClassRoomConfig.getInstance().setCalling(false);
        ClassRoomConfig.getInstance().setInPlaying(false);
        ClassRoomConfig.getInstance().setPlayAct(false);
        hasFeedBackPermission = AppPermissionManager.getInstance().hasPermission(3);
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
        EyeTeaModuleManager.getInstance().init();
        ScreenRecordManager.getInstance().enterDesk(this);
        AudioAnswerModuleManager.getInstance().teaInit();
        SynchronousModuleManager.getInstance().teaInit();
        StudentListModuleManager.getInstance().teaInit();
        RecordClassModuleManager.getInstance().init();
        IBlackboardTeaManager.getInstance().init();
        TeaLeaveHandReceive.getInstance().init();

        managerModules();
        TeaAnswerCardModuleManager.getInstance().init();
        TeaSeatingPlanModuleManager.getInstance().init();
        NewDotTeaPlayerModuleManager.getInstance().init();
        //保持CPU常启动
        WakeUtil.requestCpuWakeUp(getApplication());

        BackBtn.checkAdd(this);
        InteractionEventManager.getInstance().clear();
        PermissionReqManager2.INSTANCE.checkSpecialPermission(this, () -> null);
    }

    /**
     * Can run twice: once from initView and again when permission 106 is reported. Each run
     * replaces answerSdk with a new instance. If class is already in progress, the enter-classroom
     * data is sent right away.
     */
    private void initAnswerMachine() {
        answerSdk = new AnswerSdk();
        if (UpClassStateHelper.isUpClass()) {
            setAnswerMachineEnterClass();
        }
    }

    /**
     * Starts the keep-sync service whenever the class is in progress and stops it otherwise. It
     * runs on every state change, not only on transitions.
     */
    private void openHeartbeat() {
        UpClassStateHelper.getInstance().addUpStateChangeListener(new UpClassStateHelper.OnUpClassStateListener() {
            @Override
            public void upClassState(UpClassStateHelper.UpClassState newState) {
                if (UpClassStateHelper.isUpClass()) {
                    StartServiceHelper.getInstance().startKeepSyncIntentService();
                } else {
                    StartServiceHelper.getInstance().stopKeepSyncIntentServiceNew();
                }
            }
        });
    }

    private void managerModules() {
        QuickWriteModuleManager.getInstance().managerTeaQuickWrite();
        HandUpModuleManager.getInstance().managerTeaHandUp();
        TutorReadingManager.getInstance().managerReading();
        TeaTutorReadingManager.getInstance().managerTeaTuturReading();
        PreparetaskModuleManager.getInstance().managerPreparetask();
        WendaModuleManager.getInstance().managerWenda();
        LeavingmsgModuleManager.getInstance().managerLeavingmsg();
        ExplainModuleManager.getInstance().managerExplain();
        TeaExplainModuleManager.getInstance().managerTeaExplain();
        ClassRecordManager.getInstance().managerNewClassRecord();
    }


    /**
     * The intent data is read before the desk-id listener is registered.
     */
    private void initIntent() {
        setIntentData();
        initDeskIdUpdateListener();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // With no classroom id from the bundle, nothing is fetched and the desktop gets no
        // details.
        if (!TextUtils.isEmpty(classroomId)) {
            //从课堂进入，直接去拿详情数据
            presenter.getClassRoomDetail(classroomId);
        }
    }

    /**
     * Sets the presenter role to true even when there is no bundle; destroy sets it back to false.
     * Missing ints read as 0, so an absent timeStatus makes isToday false, since only 1 means
     * today. A null actualIp is stored as an empty string.
     */
    private void setIntentData() {
        RoleJudgmentHelper.getInstance().setPresenter(true);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            classroomId = bundle.getString("classroomId");
            isFromRecentNewTask = bundle.getBoolean("isFromRecentNewTask");
            int timeStatusType = bundle.getInt("timeStatus");
            ClassRoomConfig.getInstance().setIsToday(timeStatusType == 1);
            classroomName = bundle.getString("classroomName");
            isFromLink = bundle.getBoolean("isFromLink", false);
            isFromAssistantExit = bundle.getBoolean("isFromAssistantExit", false);
            HLog.d("xhhyj", "setIntentData classroomId:" + classroomId);
            ClassRoomConfig.getInstance().setClassRoomId(classroomId);
            ClassRoomConfig.getInstance().setClassroomName(classroomName);
            boolean isSchoolMode = bundle.getBoolean("isSchoolModel");
            HLog.d(TAG, "initIntent: isSchoolModel = " + isSchoolMode);
            String actualIp = bundle.getString("actualIp");
            HLog.d(TAG, "initIntent: actualIp = " + actualIp);
            ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(TextUtils.isEmpty(actualIp) ? "" : actualIp);
            ClassRoomConfig.getInstance().setSchoolMode(isSchoolMode);
            boolean isSign = bundle.getBoolean("isFormalClass", false);
            int signType = bundle.getInt("formalClassType");
            checkClassroomStatus = bundle.getInt("checkClassroomStatus");
            ClassRoomConfig.getInstance().setIsFormalClass(isSign);
            ClassRoomConfig.getInstance().setFormalClassType(signType);
        }
    }

    /**
     * Time the exit dialog was shown. A second back press within 2000 ms of it closes the screen.
     */
    private long firstBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered on the Application, so the counter sees every activity's start and stop, not
        // only this one's.
        getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Each return to the desktop leaves paper-answer view mode and clears the current task id.
        super.onResume();
        ClassRoomConfig.getInstance().setPaperAnswerViewMode(false);
        ClassRoomConfig.getInstance().setTaskId("");
    }

    /**
     * Both this and onDestroy unregister the callbacks and call destroy(). The isDestroy guard
     * turns the second call into an early return.
     */
    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        if (!isReload) {
            destroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        if (!isReload) {
            destroy();
        }
        // These steps run even during a reload. They stop the keep-sync service, delete the
        // directory from getBlackImageDirPath and drop the stored USER_ONLINE value.
        StartServiceHelper.getInstance().stopKeepSyncIntentServiceNew();
        FileUtil.deleteDirectoryFile(FilePathUtil.getBlackImageDirPath());
        XHSPUtil.remove("USER_ONLINE");
    }

    private void managerClear() {
        TutorReadingManager.getInstance().teaClearAll();
        HandUpModuleManager.getInstance().teaHandUpClear();
        PreparetaskModuleManager.getInstance().teaClear();
        WendaModuleManager.getInstance().teaClear();
        QuickWriteTeaManger.getInstance().clear();
        TeaSeatingPlanModuleManager.getInstance().clear();
    }

    /**
     * A reload closes at once. Otherwise doFinish decides: when it returns false, the screen
     * closes immediately; when it returns true, a progress dialog is shown and the callback,
     * posted to the main handler, later hides it and closes only if canFinish is true. The
     * one-element array is a mutable holder the lambda can write. Example: if doFinish returns
     * true and the callback reports false, the progress dialog disappears and the screen stays
     * open.
     */
    @Override
    public void finish() {
        if (isReload) {
            super.finish();
            return;
        }
        final boolean[] result = {false};
        result[0] = MainFinishInterceptHelper.getInstance().doFinish(canFinish -> Utils.sHandler.post(() -> {
            CommonDialogHelper.getInstance().hideProgress();
            if (canFinish) {
                result[0] = false;
                MainDeskTopActivity.super.finish();
            }
        }));
        if (result[0]) {
            CommonDialogHelper.getInstance().showProgress();
        } else {
            MainDeskTopActivity.super.finish();
        }
    }

    /**
     * Releases everything initView set up. It returns early once isDestroy is set, so the several
     * callers (reload, message handlers, the lifecycle methods) together run it only once.
     */
    @Override
    public void destroy() {
        if (isDestroy) {
            return;
        }
        Log.d("sssss", "doOnMsgEvent: 签到页面  Activitydestroy: ");
        PrintUtil.printCallStack("chf", 5);
        LogUtils.e("cb", "mainDeskTopAct  destroy");
        //释放CPU唤醒
        WakeUtil.releaseCpuWake();
        // 注销消息监听
        ContextMessage.removeActivity(this);
        ContextMessage.removeMessageListener(messageListener);
        if (classRoomDesktopFragmentFragment != null) {
            classRoomDesktopFragmentFragment.removeMsgListener();
        }
        isDestroy = true;
        ClassRoomGetSignTaskHelper.getInstance().setIGetSignTaskListener(null);
        //重新刷新课堂列表
        if (!isReload) {
            RefreshSingleClassRoomHelper.getInstance().refreshSingleClassRoom(ClassRoomConfig.getInstance().getClassRoomId());
            SchoolModelOpenManager.getInstance().exitSchoolMode();
        }
        // The socket close runs on a background executor so the main thread is not blocked.
        Utils.mostExecutor.execute(() -> {
            // 关闭socket连接
            TeacherWebSocketHelper.getInstance().closeConnect();
        });
        SignTeaVoiceManager.getInstance().clearAll();
        PptPdfBtnHelper.getInstance().clearAll();
        DeskTopRelationHelper.getInstance().setRelationCallBackListener(null);
        CreateTaskHelper.getInstance().destoryHelper();
        BtnPopupManager.getInstance().clearAll();
        ISurveyTeaManager.getInstance().clearAll();
        // Removes any pending restart posted by a school-mode listener, so a reload cannot fire
        // after teardown.
        Utils.sHandler.removeCallbacks(mReStartRunnable);
        SchoolModelOpenManager.getInstance().removeOpenSchoolModelListener(mOpenSchoolModelListener);
        SchoolModelCloseManager.getInstance().removeOnSchoolModelChangeListener(mCloseSchoolModelListener);
        QuickAnswerTeaManager.getInstance().clearAll();
        QuickChoiceTeaModuleManager.getInstance().clearAll();
        TeaSyncSceneStatusHelper.getInstance().clear();
        OnSyncStatusHelper.getInstance().clearListenerList();
        SignStatusHelper.getInstance().clearListenerList();
        SignTipTeaManager.getInstance().removeSignTimeListener(mSignTimeListener);
        CurrentSignHelper.getInstance().clear();
        OnDeskIdUpdateHelper.getInstance().removeDeskIdChangeListener(deskIdUpdateListener);
        DivisionClassManager.getInstance().clear();
        if (ClassRoomConfig.getInstance().getTeaLeavePermission()) {
            LeavingmsgModuleManager.getInstance().clearTea();
        }
        PrePareToolSynHelper.setJumpSynSuccess(false);
        AgoraTeaVoiceChatManager.getInstance().clearAll();
        PrepareUpdateTaskHelper.getInstance().clear();
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
        EyeTeaModuleManager.getInstance().clearAll();
        ClassRoomConfig.getInstance().setCalling(false);
        TeaSignBeforehandManager.getInstance().clear();
        PersonStatisticsHelper.getInstance().clear();
        ClassRoomConfig.getInstance().resetVideo();
        IBlackboardTeaManager.getInstance().clearAll();
        AudioAnswerModuleManager.getInstance().teaClearAll();
        ScreenRecordManager.getInstance().exitDesk();
        if (classTipPopManager != null) {
            classTipPopManager.clear();
            classTipPopManager = null;
        }
        RecordClassModuleManager.getInstance().clear();
        OnLinePersonIntentService.clearLastOnline();
        ClassRoomPermissionManager.getInstance().clear();
        managerClear();
        if (answerSdk != null) {
            answerSdk.clear();
        }
        // This also removes the anonymous listener added in openHeartbeat.
        UpClassStateHelper.getInstance().clearListenerList();
        TeaAnswerCardModuleManager.getInstance().clear();
        NewDotTeaPlayerModuleManager.getInstance().clearAll();
        RoleJudgmentHelper.getInstance().setPresenter(false);
        TeaRedGreenLightManager.Companion.getInstance().clear();
        if (presenterEndClassDialog != null) {
            presenterEndClassDialog.dismiss();
            presenterEndClassDialog = null;
        }
        InteractionEventManager.getInstance().clear();
    }

    @Override
    public void destroySuccess() {
    }

    @Override
    public MainDeskTopPresenter initPresenter() {
        return new MainDeskTopPresenter(this);
    }

    /**
     * Tells the base activity not to add its header view.
     */
    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    /**
     * The commit is asynchronous, but the field is assigned first, so callers right after this
     * method get the fragment object even before it is attached.
     */
    public void initFragment() {
        classRoomDesktopFragmentFragment = new ClassRoomDesktopFragment();
        classRoomDesktopFragmentFragment.setCheckClassroomStatus(checkClassroomStatus);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_showContent_frameLayout, classRoomDesktopFragmentFragment).commit();
    }

    /**
     * Handles both cached and fresh detail results. Only a fresh one from the recent-task entry
     * moves the fragment to its first page and counts as a real class entry. Sign timing is then
     * passed on: remainTime and intervalTime are divided by 1000 (90000 becomes 90), and the class
     * length is endTime minus startTime.
     */
    @Override
    public void callBackGetClassDetailSuccess(ClassDetailResponseDataBean classDetailResponseDataBean, boolean isCache) {
        LogUtils.e("cb", "isShare:" + classDetailResponseDataBean.isShare());
        if (classRoomDesktopFragmentFragment != null) {
            classRoomDesktopFragmentFragment.setInitParams(classDetailResponseDataBean.isShare(),
                    classroomId, classDetailResponseDataBean.getClassroomName(),
                    classDetailResponseDataBean.getApplyNum());
            classRoomDesktopFragmentFragment.getAssistantClass();
        }
        if (!isCache) {//非缓存
            if (classRoomDesktopFragmentFragment != null && isFromRecentNewTask) {
                classRoomDesktopFragmentFragment.setViewPagerPageBegin();
                //点击最新任务也算进入课堂
                ContextMessage.sendMsg("tea_real_enter_class_detail", ClassRoomConfig.getInstance().getClassRoomId());
            }
        }
        stuIntoStateChange();
        SignTipTeaManager.getInstance().enterClassRoom(ClassRoomConfig.getInstance().getClassRoomId(), !classDetailResponseDataBean.isSetClassTime(), classDetailResponseDataBean.getAttendClass(), classDetailResponseDataBean.isExistSignOutInProgress(), classDetailResponseDataBean.getRemainTime() / 1000, 0, classDetailResponseDataBean.getDelayTime(), classDetailResponseDataBean.getEndTime() - classDetailResponseDataBean.getStartTime(), classDetailResponseDataBean.getTotalLength(), classDetailResponseDataBean.getRecentClassroomLength(), classDetailResponseDataBean.getIntervalTime() / 1000, classDetailResponseDataBean.getTimeLimit());
        // The current link-class flag is pushed to the big-screen status helper every time details
        // arrive.
        final boolean isLinkClass = ClassRoomConfig.getInstance().isLinkClass();
        BigScreenOnLineStatusHelper.getInstance().doLinkClassChanged(isLinkClass);
        // Handled once per launch. The flag is cleared so later refreshes do not jump to the first
        // page again.
        if (isFromLink) {
            classRoomDesktopFragmentFragment.setViewPagerPageBegin();
            if (isFromAssistantExit) {
                showAssistantNewClassDialog();
            }
            isFromLink = false;
        }
        // Passes the back-link status from the detail to the exit-linkage check.
        ExitLinkageTask.checkClassStatus(classDetailResponseDataBean.getBackLinkStatus());
    }

    /**
     * endUpClass is captured when the dialog is built, so Cancel acts on the class state at that
     * moment. Confirm checks the state again when tapped: with no class in progress it sends
     * action_assist_active_class, otherwise prepare_click. Any earlier dialog that is still
     * showing is dismissed first.
     */
    private void showAssistantNewClassDialog() {
        final boolean endUpClass = UpClassStateHelper.isEndUpClass();
        if (presenterEndClassDialog != null && presenterEndClassDialog.isShowing()) {
            presenterEndClassDialog.dismiss();
        }

        // The dialog uses the current top activity as its context, which may not be this one.
        presenterEndClassDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        presenterEndClassDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... msg) {
                super.onConfirm(msg);
                if (!UpClassStateHelper.isUpClass()) {
                    ContextMessage.sendMsg("action_assist_active_class", "");
                } else {
                    ContextMessage.sendMsg("prepare_click", "");
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Cancel asks for end-of-class confirmation only when the class had not already
                // ended.
                if (!endUpClass) {
                    SignTipTeaManager.getInstance().showClickConfirmDialog();
                }
            }
        });
        presenterEndClassDialog.setCancelable(false);
        presenterEndClassDialog.setCanceledOnTouchOutside(false);
        presenterEndClassDialog.setCancelable(false);
        String title;
        if (endUpClass) {
            title = "讲课老师已下课";
        } else {
            title = "退联成功啦！";
        }
        presenterEndClassDialog.setTitle(title).setConfirm("继续上课").setCancel("下课").toShow();
    }

    /**
     * Only YunKeTang builds use the tip popup. It is created once for a class that is not linked
     * and cleared when the class becomes linked.
     */
    private void stuIntoStateChange() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            if (!ClassRoomConfig.getInstance().isLinkClass()) {
                //非联课时显示浮窗
                if (classTipPopManager == null) {
                    classTipPopManager = new ClassTipPopManager();
                    classTipPopManager.init(this);
                }
            } else {
                if (classTipPopManager != null) {
                    classTipPopManager.clear();
                    classTipPopManager = null;
                }
            }
        }
    }

    private ConfirmDialog presenterEndClassDialog;

    /**
     * tvWarnMsg is only set when the unlock warning in the exit dialog was tapped. Before that it
     * is null, and nothing happens here.
     */
    @Override
    public void unLockPptUpdateUi() {
        if (tvWarnMsg != null) {
            tvWarnMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Handles app-wide messages by name. msgName is dereferenced directly, so it must not be null.
     */
    @Override
    public void onMsgEvent(String msgName, Object msgObj) {
        super.onMsgEvent(msgName, msgObj);

        if (msgName.equals("classroom_edit_success")) {
            presenter.getClassRoomDetail(classroomId);
        } else if (TextUtils.equals(msgName, "class_state_refresh")) {
            //课堂列表，一组件更新之后 刷新某个课堂
            presenter.getClassRoomDetail(classroomId, true);
        } else if (msgName.equals("classroom_reload_class")) {
            presenter.getLatestClassData(classroomId);
        } else if (msgName.equals("activity_resumed")) {
            KeepSyncManager.getInstance().resetKeepSync();
            TeacherWebSocketHelper.getInstance().checkBoxOnline();
        } else if ("exit_current_class_mode".equals(msgName)) {
            finish();
            ContextMessage.removeCurrentActivity(this);
        } else if (msgName.equals("teacher_connbax_status") || msgName.equals("teacher_local_server_status")) {
            // For these two names msgObj must be a non-null Boolean; unboxing anything else
            // throws.
            boolean status = (boolean) msgObj;
            HLog.d(TAG, "onMsgEvent: status = " + status);
            if (status) {
                SignTeaVoiceManager.getInstance().refreshSendMsgToAll();
                // Only the first successful connection after a network recovery broadcasts the
                // restore message.
                if (isRestoreWebSocket) {
                    ContextMessage.sendMsg("get_sign_net_work_restore", "");
                    isRestoreWebSocket = false;
                }
            }
        } else if ("ACTION_CHANGE_LEAVE_PERMISSION".equals(msgName)) {
            // msgObj must be a non-null Boolean here. The value is stored in config before the
            // leaving-message module is told.
            boolean enableLeave = (boolean) msgObj;
            ClassRoomConfig.getInstance().putTeaLeavePermission(enableLeave);
            changeLeave(enableLeave);
        } else if ("tea_notify_request_end_sign_timer".equals(msgName)) {
            SignTipTeaManager.getInstance().requestEndSign();
        } else if ("tea_notify_end_time_refresh".equals(msgName)) {
            HLog.d(TAG, "onMsgEvent: TEA_NOTIFY_END_TIME_REFRESH 下课停止语音");
            SignTeaVoiceManager.getInstance().closeVoice(true);
            IBlackboardTeaManager.getInstance().close();
            LeavingmsgModuleManager.getInstance().classOverResetCount();
        } else if ("agora_dis_connect_action".equals(msgName)) {
            // Teardown runs before finish(), so listeners are released at once. The later
            // lifecycle destroy becomes an early return.
            ContextMessage.goBackToDeskTop();
            destroy();
            finish();
        } else if (msgName.equals("teacher_check_feed_back")) {
            Intent intent = (Intent) msgObj;
            if (intent == null) {
                return;
            }
            // BaiFenYun builds ignore feedback requests whatever permission the teacher holds.
            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
                //百分云屏蔽反馈功能
                return;
            }
            if (hasFeedBackPermission) {
                //有反馈权限跳转到反馈页面
                HLog.i(getClass().getSimpleName(), "当前老师有反馈权限");
                Intent feedIntent = new Intent();
                feedIntent.putExtra("taskId", intent.getStringExtra("taskId"));
                feedIntent.putExtra("taskName", intent.getStringExtra("taskName"));
                SignTeaModuleManager.getInstance().startFeedBackPage(MainDeskTopActivity.this, feedIntent);
            } else {
                //不允许跳转
                HLog.i(getClass().getSimpleName(), "当前老师暂未反馈权限");
            }
        } else if (msgName.equals("action_service_force_end_class")) {
            //老师下课，强制入口
            HLog.e("cb", "校验老师课堂下课状态");
            // Acts only when the message is for the current classroom and carries a detail. Then
            // only desk-top activities are closed, the end-time refresh is broadcast, sign timing
            // is restarted from the new detail unless the class is an offline one, and the attend
            // state is updated.
            ServiceForceEndClassBean serviceForceEndClassBean = (ServiceForceEndClassBean) msgObj;
            ClassDetailResponseDataBean classroomDetail = serviceForceEndClassBean.getClassroomDetail();

            final boolean outLineClass = ClassRoomConfig.getInstance().isOutLineClass();

            if (TextUtils.equals(ClassRoomConfig.getInstance().getClassRoomId(), serviceForceEndClassBean.getClassroomId()) && classroomDetail != null) {
                AppManager.getAppManager().finishOnlyDeskTopActivity();
                ContextMessage.sendMsg("tea_notify_end_time_refresh", serviceForceEndClassBean.getClassroomDetail());
                if (!outLineClass) {
                    //通知签到页面UI
                    SignTipTeaManager.getInstance().enterClassRoom(serviceForceEndClassBean.getClassroomId(), !classroomDetail.isSetClassTime(), classroomDetail.getAttendClass(), classroomDetail.isExistSignOutInProgress(), classroomDetail.getRemainTime() / 1000, 0, classroomDetail.getDelayTime(), classroomDetail.getEndTime() - classroomDetail.getStartTime(), classroomDetail.getTotalLength(), classroomDetail.getRecentClassroomLength(), classroomDetail.getIntervalTime() / 1000, classroomDetail.getTimeLimit());
                }
                //刷新上课状态
                ClassRoomConfig.getInstance().setAttendClass(classroomDetail.getAttendClass());
            }
        } else if (msgName.equals("ACTION_MICRO_RECORD_START")) {
            String tag = TAG;
            HLog.d(tag, "onMsgEvent: ACTION_MICRO_RECORD_START");
            ScreenRecordManager.getInstance().doOpenRecord(true);
        } else if (msgName.equals("ACTION_MICRO_RECORD_STOP")) {
            String tag = TAG;
            HLog.d(tag, "onMsgEvent: ACTION_MICRO_RECORD_STOP");
            ScreenRecordManager.getInstance().doOpenRecord(false);
        } else if (TextUtils.equals(msgName, "action_exit_linkage_finish")) {
            ContextMessage.goBackToDeskTop();
            destroy();
            finish();
            if (msgObj instanceof ClassRoomDetail) {
                ClassRoomDetail classRoomDetail = (ClassRoomDetail) msgObj;
                classRoomDetail.setExitLink(true);
                ContextMessage.sendMsg("teacher_enter_classroom_detail", classRoomDetail);
            }
        } else if (msgName.equals("USER_ONLINE")) {
            HLog.d(TAG, "onMsgEvent: 收到学生连接了答题器的消息.... object = " + msgObj);
            XHSPUtil.put("USER_ONLINE", msgObj == null ? "" : msgObj);
            ContextMessage.sendMsg("action_socket_person_change", "");
        }
    }

    /**
     * Passes the leaving-message permission to the module manager.
     */
    private void changeLeave(boolean enableLeave) {
        HLog.d("changeLeave", "权限: " + enableLeave);
        LeavingmsgModuleManager.getInstance().permissionTea(enableLeave);
    }

    /**
     * Exceptions thrown while dispatching are swallowed, and the event is reported as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                point.x = (int) ev.getRawX();
                point.y = (int) ev.getRawY();
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Back is always consumed by handlePressBack. Other keys go to the base class.
     */
    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        HLog.d("wwwww", "按键： keyCode： " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return handlePressBack();
        }
        return super.onMyKeyDown(keyCode, event);
    }

    /**
     * Checks in priority order: a screen-recording package in progress, then class in progress
     * while online, then school mode while online. Offline always takes the plain exit path. Every
     * branch returns true, so back never reaches the default behaviour.
     */
    public boolean handlePressBack() {
        if (RecordPackageStatusHelper.Companion.isPackage()) {
            showRecordPackTip();
            return true;
        }
        if (NetWorkUtil.isNetworkAvailable()) {
            if (UpClassStateHelper.isUpClass()) {
                tipUnExitEnable();
                return true;
            } else {
                if (ClassRoomConfig.getInstance().isSchoolMode()) {
                    checkUnLockMaterial(true);
                    return true;
                } else {
                    //普通模式，返回判断是否解锁资料
                    checkUnLockMaterial(false);
                    return true;
                }
            }
        } else {
            //普通模式，返回判断是否解锁资料
            checkUnLockMaterial(false);
            return true;
        }
    }

    /**
     * Cancel leaves the dialog to close on its own. Confirm exits even though the recording is
     * still packaging.
     */
    private void showRecordPackTip() {
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("温馨提示")
                .setMsgContent("录屏文件打包中，现在退出会导致录屏失败，确定要退出吗")
                .setFirstButtonText("<font color='#FF0000' font-size='22px'> 取消</font> ")
                .setSecButtonText("<font color='#333333' font-size='22px'> 确定</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        MainDeskTopActivity.this.finish();
                    }
                })
                .show(false);
    }

    /**
     * Kept so onPause can dismiss the in-class dialog.
     */
    private CustomDialog upClassDialog;

    /**
     * Shows the elapsed class time. The first button ends the class only when noNetWorkCheck
     * returns false; the second leaves the screen while the class keeps running.
     */
    private void tipUnExitEnable() {
        String overClassText = getResources().getString(R.string.over_class);
        String nowTime = SignTipTeaManager.getInstance().getNowTime();
        upClassDialog = CommonNewInstanceDialogHelper.getInstance()
                .setTitle("正在上课中")
                .setMsgContent("已累计上课时长 " + nowTime)
                .setFirstButtonText("<font color='#FF0000' font-size='22px'> " + overClassText + "</font> ")
                .setSecButtonText("<font color='#333333' font-size='22px'> 直接退出</font> ")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            //下课
                            SignTipTeaManager.getInstance().requestCreateEndSign(false);
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        MainDeskTopActivity.this.finish();
                    }
                })
                .show();
    }

    private TextView tvWarnMsg;

    /**
     * In plain mode with no locked PPT task, the screen closes at once without a dialog. In school
     * mode the buttons are confirm (exit) and exit school mode; in plain mode they are cancel
     * (nothing) and confirm (exit). The unlock warning appears only while a locked task exists.
     * Tapping it stores its TextView for unLockPptUpdateUi and asks the presenter to unlock.
     */
    private void checkUnLockMaterial(final boolean syncExit) {
        if (!syncExit) {
            if (!TaskDetailDaoHelper.getInstance().hasTutorExitLockPptTask()) {
                finish();
                return;
            }
        }
        firstBackTime = System.currentTimeMillis();

        String secText = getResources().getString(syncExit ? R.string.exit_inner_school_mode : R.string.exit_buttom_sure);
        String firstText = getResources().getString(syncExit ? R.string.exit_buttom_sure : R.string.cancle_value);
        CommonNewInstanceDialogHelper.getInstance()
                .setTitle("退出课堂")
                .setMsgContent("您确定要退出课堂吗?")
                .setFirstButtonText(firstText)
                .setDefaultWarn(TaskDetailDaoHelper.getInstance().hasTutorExitLockPptTask() ? "*有未解锁的资料, <font color='#ff0000'><u> 点击解锁 </u></font>" : "")
                .setWarnClickListener(textView -> {
                    tvWarnMsg = textView;
                    presenter.unLockPpt();
                })
                .setSecButtonText(secText)
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        if (syncExit) {
                            MainDeskTopActivity.this.finish();
                        }
                    }

                    @Override
                    public void secButtonClick() {
                        if (syncExit) {
                            presenter.exitInSchoolMode();
                        } else {
                            MainDeskTopActivity.this.finish();
                        }
                    }
                })
                .setDialogBackListener(new IDialogListener() {
                    @Override
                    public void onKeyBack() {
                        // A second back press soon after the dialog appears exits directly. For
                        // example, 1500 ms exits and 2500 ms does nothing. A gap of 0 ms is
                        // ignored.
                        long time = System.currentTimeMillis() - firstBackTime;
                        HLog.d("wwwww", " dialog 按键返回 间隔time: " + time);
                        if (time > 0 && time <= 2000) {
                            MainDeskTopActivity.this.finish();
                        }
                    }
                })
                .show();
    }

    private ClassTipPopManager classTipPopManager;

    /**
     * 校内联课开启回调
     */
    private OnOpenSchoolModelHelper.OnOpenSchoolModelListener mOpenSchoolModelListener = new OnOpenSchoolModelHelper.OnOpenSchoolModelListener() {
        @Override
        public void onSuccess() {
            //普通模式切换为校内联课成功
            ClassRoomConfig.getInstance().setSchoolMode(true);
            int basketIdKey = BasketManager.getInstance().getIMServerType(CommonConstant.CLASS_ID);
            String ipAddress = XHMicroServer.getInstance().getActualIp(basketIdKey, CommonConstant.CLASS_ID);
            ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress(ipAddress);
            Utils.sHandler.post(() -> {
                ToastUtils.showShort("切换成功，正在重启课堂!");
            });
            HLog.d(TAG, "onSuccess: 切换成功，正在重启课堂");
            Utils.sHandler.postDelayed(mReStartRunnable, 1500);
            //校内模式切换成功，更新课堂列表状态
            UpdateSchoolModeBean updateSchoolModeBean = new UpdateSchoolModeBean();
            updateSchoolModeBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
            updateSchoolModeBean.setServerClassId(CommonConstant.CLASS_ID);
            updateSchoolModeBean.setSchoolMode(true);
            ContextMessage.sendMsg("schoolmode_change_success_update_classroom", updateSchoolModeBean);
        }

        @Override
        public void onFail() {
            //普通模式切换为校内联课失败
            ClassRoomConfig.getInstance().setSchoolMode(false);
            ContextMessage.sendMsg("schoolmode_teacher_start_status", false);
        }
    };

    /**
     * One shared instance, so removeCallbacks in destroy can cancel a restart already posted by
     * either school-mode listener.
     */
    private Runnable mReStartRunnable = this::reload;

    /**
     * Reacts only to changes of state. lastUpState starts as null, so the first state reported
     * always counts. Example: UP_CLASS, UP_CLASS, END_UP_CLASS sends enter once and then exit
     * once. Other states only close the SD-card space dialog.
     */
    public UpClassStateHelper.OnUpClassStateListener upClassStateListener = new UpClassStateHelper.OnUpClassStateListener() {
        @Override
        public void upClassState(UpClassStateHelper.UpClassState newState) {
            LogUtils.e("cb", "");
            if (newState != lastUpState) {
                ContextMessage.sendMsg("close_Sdcard_free_space_dialog", "");
                switch (newState) {
                    case UP_CLASS:
                        setAnswerMachineEnterClass();
                        break;
                    case END_UP_CLASS:
                        setAnswerMachineExitClass();
                        break;
                    default:
                        break;
                }
            }
            lastUpState = newState;
        }

    };

    /**
     * 校内联课退出课堂回调
     */
    private OnCloseSchoolModelHelper.OnCloseSchoolModelListener mCloseSchoolModelListener = new OnCloseSchoolModelHelper.OnCloseSchoolModelListener() {

        @Override
        public void onSuccess(String exitSchoolModelReason) {
            SchoolModelOpenManager.getInstance().exitSchoolMode();
            //校内联课切换为普通模式成功
            ClassRoomConfig.getInstance().setSchoolMode(false);
            ClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
            switch (exitSchoolModelReason) {
                case "close_with_finish":
                    finish();
                    break;
                case "normal":
                default:
                    //切换成功，改变课堂状态，重新加载课堂
                    Utils.sHandler.post(() -> {
                        ToastUtils.showShort("切换成功，正在重启课堂!");
                    });
                    Utils.sHandler.postDelayed(mReStartRunnable, 1500);
                    break;
            }
            //校内模式切换成功，更新课堂列表状态
            UpdateSchoolModeBean updateSchoolModeBean = new UpdateSchoolModeBean();
            updateSchoolModeBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
            updateSchoolModeBean.setServerClassId(CommonConstant.CLASS_ID);
            updateSchoolModeBean.setSchoolMode(false);
            ContextMessage.sendMsg("schoolmode_change_success_update_classroom", updateSchoolModeBean);
        }

        @Override
        public void onFail() {
            //校内联课切换为普通模式失败
            ClassRoomConfig.getInstance().setSchoolMode(true);
            ContextMessage.sendMsg("schoolmode_teacher_start_status", true);
        }
    };

    /**
     * Reason 1 (server start-of-class roll call) opens the given task and ignores an empty id.
     * Reason 2 (manual end-of-class roll call) creates a new sign task when no id is given,
     * otherwise it opens the existing one. Other reasons do nothing. Every call returns true.
     */
    private OnSignTimeHelper.OnSignTimeListener mSignTimeListener = new OnSignTimeHelper.OnSignTimeListener() {

        @Override
        public boolean onSign(int reason, TipSignBean tipSignBean, String tag, boolean isMustSuccess) {
            HashMap<String, String> childTasks = new HashMap<>();
            String taskId = "";
            if (tipSignBean != null) {
                taskId = tipSignBean.getTaskId();
                childTasks = tipSignBean.getSubTaskIdRelationMap();
            }
            if (reason == 1) {
                //服务端发送上课点到
                HLog.d("服务端发送上课点到", "on Sign: type = " + reason + " taskId = " + taskId);
                if (!TextUtils.isEmpty(taskId)) {
                    ContextMessage.goBackToDeskTop();
                    goSignTask(taskId, childTasks);
                }
            } else if (reason == 2) {
                //手动点击下课点到
                HLog.d("手动点击下课点到", "onSign: type = " + reason + " taskId = " + taskId);
                if (TextUtils.isEmpty(taskId)) {
                    createSign(tag, isMustSuccess);
                } else {
                    ContextMessage.goBackToDeskTop();
                    goSignTask(taskId, childTasks);
                }
            }
            return true;
        }

        // Tears down and closes this screen when a sign-in starts, after returning to the desktop.
        @Override
        public void doDestroy() {
            HLog.d(TAG, "doDestroy: 签到启动，销毁其他的页面 ");
            ContextMessage.goBackToDeskTop();
            destroy();
            finish();
        }
    };


    /**
     * Rebuilds a minimal type-13 task from its id and sub-task map, then broadcasts it under the
     * same key messageListener handles. The desktop list is asked to refresh afterwards.
     */
    private void goSignTask(String taskId, HashMap<String, String> childTasks) {
        TaskDetail taskDetail = new TaskDetail();
        taskDetail.setTaskId(taskId);
        taskDetail.setSubTaskIdRelationMap(childTasks);
        taskDetail.setTaskType(13L);
        ContextMessage.sendMsg("teacher_classroom_recovery_task", taskDetail);
        ContextMessage.sendMsg("classroom_begin_desktop_refresh_list", "");
    }

    /**
     * For a recovered task, the fragment is always moved to its first page. Only item type 13
     * opens the sign page, and only if CurrentSignHelper allows a jump for that id; the id is
     * recorded first and the sub-task map is sent as JSON. A class-change message casts its
     * payload to the relation bean.
     */
    private ContextMessage.IMessageListener messageListener = (key, obj) -> {
        if (TextUtils.equals(key, "teacher_classroom_recovery_task")) {
            classRoomDesktopFragmentFragment.setViewPagerPageBegin();
            if (obj != null) {
                TaskDetail taskDetail = (TaskDetail) obj;
                int taskType = taskDetail.getItemType();
                if (taskType == 13) {//签到Task
                    String taskId = taskDetail.getTaskId();
                    if (!CurrentSignHelper.getInstance().isJumpToSign(taskId)) {
                        return;
                    }
                    CurrentSignHelper.getInstance().setTaskId(taskId);
                    HashMap<String, String> childTasks = taskDetail.getSubTaskIdRelationMap();
                    Intent intent = new Intent();
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("child_task_id", GsonUtil.toJsonStr(childTasks));
                    SignTeaModuleManager.getInstance().startTeaSignPage(AppManager.getAppManager().currentActivity(), intent);
                    HLog.v("MainDeskTopActivity", "taskClick: 签到页面 messageListener itemType = " + taskType);
                }
            }
        } else if (TextUtils.equals(key, "action_tea_class_change")) {
            DeskTopRelationHelper.getInstance().classStuChange((ClassDetailRelationResponseBean) obj);
        }
    };

    /**
     * Counts started minus stopped activities across the whole application, not only this one. The
     * counter starts at 0. In-class foreground time is added to countActTime only when the count
     * falls to exactly 0.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        private Map<Integer, Long> timeMap = new HashMap<>();
        // True until the first activity start during class. It makes sure startActTime is taken
        // once per foreground stretch, not on every start.
        private boolean isStart = true;
        private int refCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            refCount++;
            LLog.d("xhhyj", "课堂onActivityStarted :refCount:" + refCount + ",activity:" + activity);
            if (isStart && refCount >= 1 && UpClassStateHelper.isUpClass()) {
                startActTime = System.currentTimeMillis();
                isStart = false;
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
            if (refCount == 0 && UpClassStateHelper.isUpClass()) {
                stopActTime = System.currentTimeMillis();
                // If the class began while the app was already in the foreground, startActTime is
                // still 0, so that stretch is not counted. Example: start at 1000 and stop at
                // 61000 adds 60000 to countActTime.
                if (startActTime != 0 && stopActTime != 0) {
                    long duration = stopActTime - startActTime;
                    countActTime = countActTime + duration;
                    startActTime = 0;
                    stopActTime = 0;
                }
                LLog.d("xhhyj", "课堂" + classroomId + " :处于后台");
                isStart = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Passes each new desk id and name to the hover-button popup. destroy removes it.
     */
    private OnDeskIdUpdateHelper.OnDeskIdUpdateListener deskIdUpdateListener = (deskId, deskName) -> BtnPopupManager.getInstance().setDeskId(MainDeskTopActivity.this, deskId, deskName);

    private void initDeskIdUpdateListener() {
        OnDeskIdUpdateHelper.getInstance().addDeskIDChangeListener(deskIdUpdateListener);
    }

    /**
     * Code 3 updates the feedback flag. For code 106, initAnswerMachine is called whatever the
     * result is.
     */
    private OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (requestCode, result) -> {
        if (requestCode == 3) {
            hasFeedBackPermission = result;
        } else if (requestCode == 106) {
            initAnswerMachine();
        }
    };

    /**
     * Sends only the classroom id to the answer-machine service.
     */
    private void setAnswerMachineExitClass() {
        AnswerSdkKt.answerSdkService(ContextMessage.getTopActivity(), "EXIT_CLASSROOM", ClassRoomConfig.getInstance().getClassRoomId());
    }

    /**
     * Sends the user id, desktop id, all student ids, classroom id and classroom name as one JSON
     * object, using the top activity as context.
     */
    private void setAnswerMachineEnterClass() {
        String studentIds = DeskTopRelationHelper.getInstance().queryAllStudentIds();
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(ClassRoomConfig.getInstance().getUserId()));
        map.put("desktopId", ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId());
        map.put("studentIds", studentIds);
        map.put("classRoomId", ClassRoomConfig.getInstance().getClassRoomId());
        map.put("classroomName", classroomName);
        AnswerSdkKt.answerSdkService(ContextMessage.getTopActivity(), "ENTER_CLASSROOM", GsonUtil.toJsonStr(map));
    }

    /**
     * Dismisses the in-class exit dialog when the screen pauses, so it does not stay open over
     * other screens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (upClassDialog != null && upClassDialog.isShowing()) {
            upClassDialog.dismiss();
        }
    }

}
