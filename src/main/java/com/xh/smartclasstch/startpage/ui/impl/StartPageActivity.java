/*
 * Startup screen for the teacher app. After the common permission check it initialises the PPT
 * engine, records whether the launch came from the training platform, and finishes at once if a
 * started session already has the teacher home open. Otherwise toInit runs, either directly or as
 * a callback handed to WXLoadAssist when WeChat login is needed. toInit sets up log paths and
 * fetches the micro-service IP list; then the presenter runs the startup request, and app
 * permissions are initialised. When permission 107 reports, a choice sheet may appear before the
 * teacher home page opens. The state field holds the current stage text, which network-speed
 * events prefix onto the status label.
 */
package com.xh.smartclasstch.startpage.ui.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.xh.app.UserTeaBasicInfoBean;
import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.log.LogReportHelper;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.wxlogin.BottomSheetDialogFragment;
import com.xh.business_module.wxlogin.WXLoadAssist;
import com.xh.comm.manager.NetSpeedManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.OperationFileHelper;
import com.xh.common.service.LogRecordService;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ExitApp;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.util.ViewUtils;
import com.xh.log.LogManager;
import com.xh.pptshell.core.XHPPT;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.startpage.StartSchemeHelper;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.bean.FromYzyHomeworkReviewBean;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.smartclasstch.homepage.ui.impl.YZYHomeworkSelectActivity;
import com.xh.smartclasstch.startpage.manager.MenuToolManager;
import com.xh.smartclasstch.startpage.presenter.impl.StartPagePresenter;
import com.xh.smartclasstch.startpage.ui.IStartPageView;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDClientData;

import frame.utils.FileUtil;

/**
 * app启动页
 */

public class StartPageActivity extends BaseActivity<IStartPageView, StartPagePresenter> implements IStartPageView {

    private static final String TAG = "StartPageActivity2";
    private TextView stateTv;
    private WXLoadAssist mWXLoadAssist;
    /**
     * Set from ScreenConfig.needWxLogin in doSomething; it decides whether toInit goes through
     * WXLoadAssist, and whether showSimpleChoose removes the login view.
     */
    private boolean isShowWxQrCode;

    /**
     * Starts empty, so speed readings show on their own until the first stage sets a text.
     */
    private String state = "";

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_start_page_activity;
    }

    @Override
    public void initView() {
        // All startup work runs from this permission-check callback, with the PPT engine
        // initialised before doSomething.
        PermissionReqManager2.INSTANCE.checkCommonPermission(this, () -> {
            XHPPT.INSTANCE.init(getApplicationContext());
            doSomething();
            return null;
        });
    }

    private void doSomething() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {               //判断是否是培训支撑开启，如果是，选择设置全局变量
            // getInt returns 0 when startFrom is absent, so training-platform mode is set only for
            // an explicit value of 1.
            int INT_START_FROM = bundle.getInt("startFrom");
            LogUtils.d(TAG, "startFrom:" + INT_START_FROM);
            ClassRoomConfig.getInstance().
                    setTrainingPlatform(INT_START_FROM == 1);
        }
        isShowWxQrCode = ScreenConfig.needWxLogin();
        // When start already completed and the teacher home exists, this launch only relays,
        // optionally forwarding a classroom, and the activity closes without any init.
        if (checkRunningEnter()) {
            LogUtils.d(TAG, "检测到应用已经开启，直接finish StartPageActivity");
            finish();
            return;
        } else {
            LogUtils.d(TAG, "启动页StartPageActivity，正在启动中。。。。");
        }
        if (isShowWxQrCode) {
            // With WeChat login, init is handed to WXLoadAssist as a callback instead of running
            // now; mWXLoadAssist stays null otherwise, which onDestroy checks for.
            mWXLoadAssist = new WXLoadAssist(this, () -> toInit());
        } else {
            toInit();
        }
    }

    /**
     * Returns true only when the launch URI carries a non-empty dataFromYZYHomeworkReview that
     * parses into the bean. In that case it marks start complete and opens the homework select
     * activity with the same URI. If parsing throws, it returns false and starts nothing.
     */
    private boolean isFromYZYHomeworkReview() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String dataStr = uri.getQueryParameter("dataFromYZYHomeworkReview");
            HLog.d("www", "云作业传递过来的dataFromYZYHomeworkReview： " + dataStr);
            if (!TextUtils.isEmpty(dataStr)) {
                try {
                    FromYzyHomeworkReviewBean dataBean = GsonUtil.fromJson(FromYzyHomeworkReviewBean.class, dataStr);
                    SuperRoleConfig.setSuperRoleType(1);
                    SuperRoleConfig.setNotifyTea(true);
                    StartSchemeHelper.INSTANCE.setStartComplete(true);
                    Intent intentYZY = new Intent(this, YZYHomeworkSelectActivity.class);
                    intentYZY.setData(getIntent().getData());
                    startActivity(intentYZY);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * True means this launch should just finish: start has completed and the teacher home exists.
     * With a classroomId in the URI, it goes back to teacher home and posts an enter-classroom
     * message. A URI without classroomId returns false, so a full startup runs again, while no URI
     * at all returns true.
     */
    private boolean checkRunningEnter() {
        if (StartSchemeHelper.INSTANCE.getStartComplete()
                && ContextMessage.isContainsTeaHome()) {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                String classroomId = uri.getQueryParameter("classroomId");//如果带着classroomId参数则进入对应的班级
                if (TextUtils.isEmpty(classroomId)) {
                    return false;
                } else {
                    ContextMessage.goBackToTeaHome();
                    ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                    classRoomDetail.setClassroomId(classroomId);
                    ContextMessage.sendMsg("teacher_enter_classroom_detail", classRoomDetail);
                }
            }
            return true;
        }
        return false;
    }

    private void toInit() {
        // Views are looked up only here, so stateTv stays null until toInit runs; onMsgEvent
        // guards against that.
        LogManager.getInstance().checkToReset();
        ((TextView) generateFindViewById(R.id.stu_version_name_tv)).setText(XHAppUtil.getVersionName());
        stateTv = (TextView) generateFindViewById(R.id.service_state_tv);
        NetSpeedManager.startMonitorNetSpeed();//开始监控网速


        //开启日志模块
        /*
         * 设置操作日志路径
         */
        if (UserTeaBasicInfoBean.initUserInfo(Utils.getContext())) {


            // Once user info is loaded, the operation-log path is stored via XHSPUtil and set on
            // OperationFileHelper. Audio and PPT folders under it are passed to LogRecordService
            // and added to log reporting.
            XHSPUtil.put("oper_log", FilePathUtil.getOperationLogPath());
            OperationFileHelper.getInstance().init(FilePathUtil.getOperationLogPath());
            OperationFileHelper.logPath = FilePathUtil.getOperationLogPath();
            //设置音视频路径的位置
            String audioPath = FilePathUtil.getOperationLogPath() + "/audio";
            LogRecordService.setAudioDir(audioPath);
            LogReportHelper.getInstance().addLogPath(audioPath);
            //PPT保存路径
            String pptPath = FilePathUtil.getOperationLogPath() + "/ppt";
            LogRecordService.setPptDir(pptPath);
            LogReportHelper.getInstance().addLogPath(pptPath);
            // The micro-service request starts only after the paths are set; without user info,
            // the platform-login dialog appears instead and leads to exit.
            requestMicroService();
        } else {
            loginFromPlatform();
        }

    }


    /**
     * 获取微服务IP列表
     */
    private void requestMicroService() {
        // Also reached from the error dialog's retry, so it stops if the activity is already
        // finishing.
        if (isFinishing()) {
            return;
        }
        state = "正在启动服务";
        showProgress();
        // Class servers from the school-mode config are set before the IP list is fetched. On
        // success the progress stays shown and the presenter's startup request follows; on failure
        // the progress hides and the exit/retry dialog appears.
        XHMicroServer.getInstance().setClassServers(SchoolModeConfig.getClassServers(StartPageActivity.this)).getMicroServiceIPList(new XHRequestCallBack.HttpCallBack<String>() {
            @Override
            public void success(String data) {
                state = "正在获取服务";
                presenter.initStartPage();
                HLog.d("requestMicroService", "requestMicroService success");
            }

            @Override
            public void failed(int code, String msg) {
                hideProgress();
                showErrorDialog(msg);
                state = "获取服务失败";
                HLog.d("requestMicroService", "requestMicroService failed");
            }
        });
    }

    /*
    用户信息初始化失败时提示并退出应用
    */
    private void loginFromPlatform() {
        CommonDialogHelper.getInstance().setMsgContent(getResources().getString(R.string.login_from_platform))
                .setFirstButtonText(getResources().getString(R.string.sure_value))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        // Clearing the start-complete flag keeps a later launch from being taken
                        // by checkRunningEnter as already running; the app then exits.
                        finish();
                        StartSchemeHelper.INSTANCE.setStartComplete(false);
                        ExitApp.exitApp();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }


    private void jump2MainActivity() {

        stateTv.setText("正在检测资源文件...");
        // runOnBg gets FileUtil.deleteResource(90) and a follow-up that sets the role flags, marks
        // start complete and opens the teacher home with the launch URI.
        ViewUtils.runOnBg(() -> FileUtil.deleteResource(90), () -> {
            SuperRoleConfig.setSuperRoleType(1);
            SuperRoleConfig.setNotifyTea(true);
            // With start complete, a later launch that finds the teacher home takes
            // checkRunningEnter's relay path instead of a full startup.
            StartSchemeHelper.INSTANCE.setStartComplete(true);
            Intent intent = new Intent(StartPageActivity.this, TeaHomePageActivity.class);
            intent.setData(getIntent().getData());
            startActivity(intent);
            // After 100 ms the homework-review check may open YZYHomeworkSelectActivity over the
            // home page, and then this activity finishes.
            ViewHandler.runOnMainDelayed(() -> {
                isFromYZYHomeworkReview();
                finish();
            }, 100);

        });

    }

    @Override
    public StartPagePresenter initPresenter() {
        // An empty anonymous subclass, so it behaves as StartPagePresenter.
        return new StartPagePresenter(this) {

        };
    }

    @Override
    public void requestSuccess() {
        // Runs after the presenter reports code 0. The listener is added before init, so
        // permission results reach onGetPermissionListener.
        state = "注册服务成功";
        MenuToolManager.getMenuTool(null);
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
        AppPermissionManager.getInstance().init();
    }

    private void showSimpleChoose() {
        // With permission 107, a choice sheet appears only on WeChat-login or TV devices. Its
        // click removes the login view when WeChat login is on, then jumps home. Every other case
        // jumps home directly.
        if (AppPermissionManager.getInstance().hasPermission(107)) {
            if (isShowWxQrCode || CPVDClientData.isTV(this)) {
                BottomSheetDialogFragment bottomSheetDialogFragment = new BottomSheetDialogFragment();
                bottomSheetDialogFragment.setClickListener(view -> {
                    if (isShowWxQrCode) {
                        mWXLoadAssist.removeLoginView();
                    }
                    jump2MainActivity();
                });
                bottomSheetDialogFragment.show(getSupportFragmentManager(), "version_tag");
                return;
            }
        }
        jump2MainActivity();
    }

    @Override
    public void requestError(int code, String msg) {
        // Startup-request failures share the exit/retry dialog, whose retry starts again from the
        // micro-service request.
        hideProgress();
        showErrorDialog(msg);
        state = "注册服务失败";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the monitoring that toInit started; this is called even when toInit never ran.
        NetSpeedManager.endMonitorNetSpeed();//停止网速监控

        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
        if (mWXLoadAssist != null) {
            mWXLoadAssist.clearAll();
        }
    }

    @Override
    public void onMsgEvent(String type, Object msg) {
        super.onMsgEvent(type, msg);
        // Speed messages are cast to String and appended to the current stage text; before toInit,
        // stateTv is null and they are ignored.
        if ("action_monitor_net_speed".equals(type)) {
            // 网速监控
            if (stateTv != null) {
                String content = (String) msg;
                stateTv.setText(state + content);
            }
        }
    }

    private void showErrorDialog(String msg) {
        // A null message gets a default title. The first button finishes only this activity; the
        // second retries from the micro-service request, whatever stage failed.
        if (msg == null) {
            msg = "初始化失败";
        }
        CommonNewInstanceDialogHelper.getInstance().setFirstButtonText("退出应用")
                .setSecButtonText("重试")
                .setTitle(msg).setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
                finish();
            }

            @Override
            public void secButtonClick() {
                requestMicroService();
            }
        }).show(false);
    }

    private final OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = new OnGetPermissionHelper.OnGetPermissionListener() {
        @Override
        public void onResult(int i, boolean b) {
            // Only permission 107's result is acted on, whatever the boolean; other ids do
            // nothing.
            switch (i) {
                case 107:
                    hideProgress();
                    showSimpleChoose();
                    break;
            }
        }

        @Override
        public void onGetFailed(int i, String s) {
            // Any permission fetch failure hides the progress and shows the exit/retry dialog with
            // its message.
            hideProgress();
            state = "应用权限获取失败";
            showErrorDialog(s);
        }
    };

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    /**
     * Network changes are ignored on this screen.
     */
    @Override
    protected void netWorkChange(boolean connected, int type) {
    }
}
