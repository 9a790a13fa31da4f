/*
 * Runs the teacher's side of synchronized courseware playback: it loads a course into a player,
 * drives it from on-screen controls and mirrors each play, pause, seek and speed change to
 * students over socket messages. The activity holds the views and the local playing, locked and
 * speed state, and leaves course loading, progress and most messaging to SynTeaPlayPresenter.
 * initView reads the intent, builds the player in findView, and then starts the presenter, so the
 * controller exists before the presenter gets it. initSynchronousBean fits the course to the
 * screen and builds the SynchronousBean, and startPlayerSyn waits for that bean before
 * broadcasting it. Bus events in onMsgEvent feed remote commands and student recovery requests
 * into the same paths as local taps.
 */
package com.xh.teasynplayer.tea.ui;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.android.exoplayer2.ui.BaseSurfaceTextureListener;
import com.xh.android.exoplayer2.ui.PlayerTextureView;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.exoplayer.ExoPlayerController;
import com.xh.business_module.interfaces.IBlackboard;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.synplayer.bean.SpeedBean;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.XHApplication;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.manager.AutoPreDotHelper;
import com.xh.teasynplayer.tea.model.TeaSynPlayerModel;
import com.xh.teasynplayer.tea.presenter.SynTeaPlayPresenter;
import com.xh.teasynplayer_module.R;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import frame.activity.FrameActivity;

import java.util.List;
import java.util.Map;

/**
 * 老师端课件同步播放界面
 */
public class SynTeaPlayerActivity extends FrameActivity implements ISynTeaPlayView, View.OnClickListener, SeekBar.OnSeekBarChangeListener, IBlackboard {

    /**
     * Log tag for every HLog call in this activity.
     */
    private final String TAG = SynTeaPlayerActivity.class.getSimpleName();

    private TextView mRateOneTv;
    private TextView mRateTwoTv;
    private TextView mRateThreeTv;
    private TextView mRateFourTv;
    private RelativeLayout mProgressLl;

    private RelativeLayout mLlSynContent;
    private TextView mCurrentPlayTimeTv;
    private TextView mTotalTimeTv;
    private ImageView pauseOrPlayIv;

    private IPlayerController mPlayerController;
    private SynTeaPlayPresenter mPresenter;
    private PlayerView mPlayerView;

    /**
     * Size of the fitted course area in pixels, set by initSynchronousBean and sent to students so
     * they can scale to match.
     */
    private int mTeaRealWidth = 0;
    private int mTeaRealHeight = 0;
    /**
     * Only this initializer assigns the type here, and 11 is one of the types that
     * initSynchronousBean fits by course aspect ratio.
     */
    private int mSynchronousType = 11;
    /**
     * Current playback rate; sent again on reconnect and to students who ask for state, and reset
     * to 1 when a dot is about to be reached.
     */
    private float speed = 1.0f;
    private boolean isProgressLayoutShow = false;//检测进度的view是否已经展示
    /**
     * Index 0 is the color of the selected speed label and index 1 the color of the other labels;
     * setSeed and setViewSpeed both rely on this order.
     */
    private int[] colors = new int[]{R.color.comm_btn_menu_text_color, R.color.color_ffffff};

    private String mSourceId;
    private String mTaskId;
    private String path;
    /**
     * When true, play, pause, seek and speed changes are broadcast to the class; the head bar's
     * auto-lock callback toggles it.
     */
    private boolean isLocked = true;
    /**
     * Local play state; togglePauseOrPlayingIcon and setPlay both write it, so changing the icon
     * also changes this flag.
     */
    private boolean isPlaying = false;
    private DotBubbleSeekBar mSeekBar;
    /**
     * Set once the prepare_existence_syn event has torn the presenter and model down, so
     * onMyDestroy does not repeat that teardown.
     */
    private boolean isSynDes;
    private LinearLayout llSeekTip;
    private TextView tvTipCurrentTime;
    private TextView tvTipTotalTime;
    private FrameLayout mFrameLayout;
    private PlayerTextureView playerTextureView;
    private SynHeadBar synHeadBar;
    private ViewGroup flBlackboard;

    /**
     * Null until sendStartSyn runs; startPlayerSyn polls until it is set, and recovery requests
     * are ignored while it is null.
     */
    private SynchronousBean mSynchronousBean;
    /**
     * 3 selects the PlayerView-based controller and presenter-driven loading; any other value uses
     * ExoPlayerController on a texture view.
     */
    private int mResourceType;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events the shared filter rejects are dropped here and reported as not handled, so no
        // child view receives them.
        if (SimpleCommonUtils.filterEvent(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.syn_player_activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HLog.d(TAG, "onNewIntent");
    }

    @Override
    public void initView() {
        super.initView();
        initHeadBar();
        ClassRoomConfig.getInstance().setInPlaying(true);
        ClassRoomConfig.getInstance().setPlayAct(false);
        // Keeps the display on for the whole playback session.
        this.getWindow().getAttributes().flags |= android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        mSourceId = intent.getStringExtra("sourceId");
        // The type must be read before findView, because findView picks the player controller from
        // it; it defaults to 3 when the extra is missing.
        mResourceType = intent.getIntExtra("taskType", 3);
        // findView must run before the dot list is applied and before presenter.init, since it
        // creates both the seek bar and mPlayerController.
        findView();
        List dotBeans = (List) intent.getSerializableExtra("dot_info");
        mSeekBar.setDotBeanList(dotBeans);
        path = intent.getStringExtra("path");
        boolean isAutoSyn = intent.getBooleanExtra("isAutoSyn", false);
        HLog.d(TAG, "进入课件同步场景 课件路径path : " + path + "  mSourceId： " + mSourceId + " mTaskId：" + mTaskId + " isAutoSyn: " + isAutoSyn + "  mResourceType: " + mResourceType);
        mPresenter = new SynTeaPlayPresenter(this);
        mPresenter.getIntent(intent);
        mPresenter.init(mPlayerController);
        // Without a path the activity stays open with no course loaded.
        if (!TextUtils.isEmpty(path)) {
            initCourse(path, isAutoSyn);
        }
        HLog.d(TAG, "init this: " + this + " taskId: " + mTaskId);
    }


    private void initHeadBar() {
        synHeadBar = findViewById(R.id.synHeadBar);
        flBlackboard = findViewById(R.id.flBlackboard);
        // The head bar starts invisible through setSynHeadBarStatus(false); the presenter can show
        // it later.
        synHeadBar.hideHandWritingToolView();
        synHeadBar.setListener(new SynHeadBar.Listener() {
            @Override
            public void onSynClose() {
                // Repeated fast taps on close are ignored.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                // With no presenter nothing else would end the session, so the activity finishes
                // directly; otherwise the model is only marked as stopping.
                if (mPresenter == null) {
                    finishSyn();
                    return;
                }
                TeaSynPlayerModel.getInstance().setStopSynStatus();
            }

            @Override
            public void onAutoLock(boolean isAutoLock, boolean isAdvance) {
                super.onAutoLock(isAutoLock, isAdvance);
                isLocked = isAutoLock;
                // Locking resumes broadcast control: the icon shows playing, the current speed
                // goes to everyone, and the presenter continues sync, passing the advance flag on.
                // Unlocking clears dots that have not fired, cancels the pending auto-dot, shows
                // paused and hands control to unLockSyn.
                if (isAutoLock) {
                    togglePauseOrPlayingIcon(true);
                    mPresenter.sendSpeedToAll(speed);
                    mPresenter.continueSyn(isAdvance);
                } else {
                    mSeekBar.resetNotInitateDot();
                    AutoPreDotHelper.getInstance().doChangedAutoPreDot(false);
                    togglePauseOrPlayingIcon(false);
                    mPresenter.unLockSyn();
                }
            }
        });
        setSynHeadBarStatus(false);
    }

    @Override
    public void setSynHeadBarStatus(boolean show) {
        // Showing is delayed by one second, while hiding is immediate; a hide that comes soon
        // after a show can be overridden when the delayed show runs.
        if (show) {
            ViewHandler.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    synHeadBar.setVisibility(View.VISIBLE);
                }
            },1000);
        } else {
            synHeadBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void resetSynCourseData(String taskId, String path, String resourceId) {
        // Swaps in a new task and reloads the course without auto-sync; an empty path only updates
        // the ids.
        this.mTaskId = taskId;
        this.path = path;
        this.mSourceId = resourceId;
        if (!TextUtils.isEmpty(path)) {
            initCourse(path, false);
        }
    }

    private void initCourse(String path, boolean isAutoSyn) {
        // The listener is attached before loading so that load callbacks reach the presenter. Type
        // 3 courses load through the presenter, and other types load the path straight into the
        // controller; after either, the presenter is asked to fetch the dot list.
        mPresenter.setControllerListener();
        if (mResourceType == 3) {
            mPresenter.initCourse(isAutoSyn);
        } else {
            mPlayerController.initCourse(path);
        }
        mPresenter.checkGetGotList(isAutoSyn);
    }

    @Override
    public void onMsgEvent(String tag, Object msg) {
        super.onMsgEvent(tag, msg);
        // Any failed cast of msg, for example a non-Boolean on a boolean tag, is caught below and
        // only printed, so the event is dropped.
        try {
            switch (tag) {
                // On reconnection the explain state and current speed are re-sent so students
                // resynchronize.
                case "teacher_connbax_status":
                    boolean isRecover = (boolean) msg;
                    if (isRecover) {
                        mPresenter.sendExplainState();
                        mPresenter.sendSpeedToAll(speed);
                    }
                    break;
                // Another sync session is taking over: the presenter and shared model are torn
                // down here, and isSynDes is set so onMyDestroy skips that teardown later.
                case "prepare_existence_syn":
                    HLog.d(TAG, "action:" + tag + " this:" + this + "taskId:" + mTaskId);
                    if (mPresenter != null) {
                        mPresenter.onDestroy();
                        TeaSynPlayerModel.getInstance().clearAll();
                    }
                    isSynDes = true;
                    ClassRoomConfig.getInstance().setCalling(false);
                    ClassRoomConfig.getInstance().setPlayAct(false);
                    ClassRoomConfig.getInstance().setInPlaying(false);
                    OnSyncStatusHelper.getInstance().doSyncStatus(false);
                    AutoPreDotHelper.getInstance().doChangedAutoPreDot(false);
                    PrePareToolManager.prepareSynFinish(mTaskId);
                    break;
                case "prepare_tool_class_syn":
                    HLog.d(TAG, "action:" + tag + "this:" + this + "prePareTaskId:" + ((PrePareToolAction.PrePareToolTaskModule) msg).getTaskId() + "mTaskId:" + mTaskId);
                    PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) msg, mTaskId);
                    break;
                case "tea_black_open_record_last_syn_task"://老师记录最后一次课件同步任务ID
                    ClassRoomConfig.getInstance().setLastSynTaskId(mTaskId);
                    break;
                default:
                    break;
            }
            // Tags below are acted on only after the presenter reports that sync has started;
            // before that they are only logged.
            if (mPresenter != null && mPresenter.isStartSyn()) {
                if ("action_socket_student_syn_feedback_to_teacher".equals(tag)) {
                    sendAllInfoToSingleStu((SynStuFeedbackToTeaBean) msg);
                } else if (tag.equals("action_socket_stu_get_sync_task_action")) {
                    ClassRoomTaskSyncRecovery recoveryData = (ClassRoomTaskSyncRecovery) msg;
                    // Recovery is sent only when the request belongs to the current classroom.
                    if (ClassRoomConfig.getInstance().getClassRoomId().equals(recoveryData.getClassRoomId())) {
                        sendExplainRecovery(recoveryData);
                    }
                } else if ("action_create_callback_suc".equals(tag)) {
                    //截屏服务已启动，开始截屏
                    ScreenshotBean screenshotBean = (ScreenshotBean) msg;
                    // Captures whichever view is rendering: the PlayerView for type 3, otherwise
                    // the texture view.
                    ScreenshotManager.startScreenShot((mResourceType == 3 ? mPlayerView : playerTextureView), screenshotBean);
                } else if ("action_pre_start_quick_write".equals(tag)) {
                    // Quick-write start pauses the local player and broadcasts a pause.
                    mPresenter.prePausePlayer();
                    mPresenter.sendPauseMsg(false);
                } else if ("finish_syn_tea_player_activity".equals(tag)) {//结束老师课件同步界面
                    finishSyn();
                } else if ("action_eye_showing".equals(tag)) {
                    boolean isOpen = (boolean) msg;
                    mPresenter.openEye(isOpen);
                    ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", isOpen);
                } else if ("action_code_tea_speed_player".equals(tag)) {
                    // Remote speed, play state and progress commands come as JSON; a null parse
                    // result is ignored.
                    SpeedBean bean = GsonUtil.fromJson(SpeedBean.class, (String) msg);
                    if (bean != null) {
                        float speed = bean.getSpeed();
                        // Updates labels and the player, but broadcasts only while locked.
                        setViewSpeed(speed);
                    }
                } else if ("action_code_pad_play_state".equals(tag)) {
                    SpeedBean bean = GsonUtil.fromJson(SpeedBean.class, (String) msg);
                    if (bean != null) {
                        setPlay(bean.isPlay());
                    }
                } else if ("action_code_pad_play_progress".equals(tag)) {
                    SpeedBean bean = GsonUtil.fromJson(SpeedBean.class, (String) msg);
                    if (bean != null) {
                        int progress = bean.getProgress();
                        // Seeks by pausing at the given position and updating the time text, then
                        // setPlay restores the state held before, resuming if it was playing.
                        mPlayerController.pausePlayer(progress);
                        mPresenter.updateProgress(progress, TimeUtil.getGapTime(progress));
                        setPlay(isPlaying);
                    }
                }
            } else {
                HLog.d(TAG, "teacher is no prepare syn ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int connectedId) {
        if (!isConnected) {
            HLog.d(TAG, "没有网络，直接退出课件同步!");
            ToastUtils.showShort("网络断开");
            // Only loss of connection is handled; the session is left and the activity closes.
            PrePareToolManager.activeExitSyn(true);//退出同步
            finishSyn();
        }
    }

    public void startPlayerSyn() {
        // Polls every 100 ms on the main handler until sendStartSyn has built the bean, then
        // broadcasts message type 102 to all students and records the task as the one to keep in
        // sync.
        if (mSynchronousBean == null) {
            XHApplication.mMainHandler.postDelayed(() ->
                    startPlayerSyn(), 100);
            return;
        }
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mSynchronousBean);
        socketMessage.setMessageType(102);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "chf startPlayerSyn 发送的消息：" + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        KeepSyncManager.setSynTaskInfo(mSynchronousType, mTaskId);
        PrePareToolManager.prepareSynStatus(mTaskId, true);
    }

    @Override
    public void startPlayerSyn(boolean isFirstExplain) {
        // Unlike the overload without arguments, this one sends type 625 at once without waiting
        // for the bean.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mSynchronousBean);
        socketMessage.setMessageType(625);
        socketMessage.setMessageCreateByWwz();
        HLog.d(TAG, "发送的消息：" + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        PrePareToolManager.prepareSynStatus(mTaskId, true);
    }

    @Override
    public void resetSpeed() {
        // Selects the 1x label and goes through setSeed, so the 1x speed is also broadcast or sent
        // to the big screen.
        setSeed(colors[0], colors[1], colors[1], colors[1], 1);
    }

    public void initProgressMax(int max, String totalTime) {
        HLog.d(TAG, "设置当前进度: " + mPresenter.getCurrentProgress());
        // Progress is set before max; the seek bar keeps the presenter's saved position, and the
        // player starts shown as paused.
        mSeekBar.setProgress(mPresenter.getCurrentProgress());
        mSeekBar.setMax(max);
        mTotalTimeTv.setText(totalTime);
        togglePauseOrPlayingIcon(false);
    }

    public void updateProgress(int progress, String time) {
        mCurrentPlayTimeTv.setText(time);
        mSeekBar.setProgress(progress);
    }

    @Override
    public void resetDotInfo(DotListBean dotListBean) {
        // Replaces the dots the intent supplied with the list the presenter fetched.
        mSeekBar.setDotBeanList(dotListBean.getData());
    }

    @Override
    public void initSeekBarPopInfo(boolean open) {
        mSeekBar.setShowHint(open);
    }

    @Override
    public void hideSeekBarPopInfo() {
        mSeekBar.hideHint();
    }

    @Override
    public void setVideoUrlPathMap(Map<String, String> videoUrHashMap) {
        if (mPlayerController != null) {
            mPlayerController.setVideoUrlPathMap(videoUrHashMap);
        }
    }

    public void finishSyn() {
        finish();
    }

    public void initSynInfo() {
        initSynchronousBean();
    }

    public void setProgressVisibility(boolean isShow) {
        // The panel only toggles on touch while this flag is true, and the play icon is shown only
        // if the panel is shown and playback has not finished.
        isProgressLayoutShow = isShow;
        mProgressLl.setVisibility(isShow ? View.VISIBLE : View.GONE);
        togglePauseOrPlayingIcon(isShow && !mPresenter.isPlayingFinished());
    }

    private void findView() {
        mRateOneTv = findViewById(R.id.play_rate_one_tv);
        mRateOneTv.setTextColor(getResources().getColor(colors[0]));
        mRateTwoTv = findViewById(R.id.play_rate_two_tv);
        mRateThreeTv = findViewById(R.id.play_rate_three_tv);
        mRateFourTv = findViewById(R.id.play_rate_four_tv);
        mRateOneTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateTwoTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateThreeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateFourTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateOneTv.setOnClickListener(this);
        mRateTwoTv.setOnClickListener(this);
        mRateThreeTv.setOnClickListener(this);
        mRateFourTv.setOnClickListener(this);
        mLlSynContent = findViewById(R.id.syn_player_rl);
        mPlayerView = findViewById(R.id.syn_player_view);
        // Type 3 reuses the controller built into PlayerView. Other types create an
        // ExoPlayerController that draws into the texture view once its surface is ready, and
        // PlayerView is hidden.
        if (mResourceType == 3) {
            mPlayerController = mPlayerView.getPlayerController();
        } else {
            mPlayerController = new ExoPlayerController(this);
            playerTextureView = findViewById(R.id.player_texture_view);
            playerTextureView.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.GONE);
            playerTextureView.setSurfaceTextureListener(new BaseSurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    ((ExoPlayerController) mPlayerController).setSurface(new Surface(surface));
                }
            });
        }
        // Scrolling on the player is disabled, so the frame layout's touch listener handles taps.
        mPlayerController.setScrollEnable(false);
        pauseOrPlayIv = findViewById(R.id.pause_start_iv);
        pauseOrPlayIv.setOnClickListener(this);
        mProgressLl = findViewById(R.id.progress_ll);
        mProgressLl.setVisibility(View.GONE);
        mSeekBar = findViewById(R.id.seek_bar);
        mCurrentPlayTimeTv = findViewById(R.id.current_time_tv);
        mTotalTimeTv = findViewById(R.id.total_time_tv);

        mCurrentPlayTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mTotalTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mSeekBar.setOnProgressChangeListener(this);
        // The time labels start hidden; while dragging, the current and total time appear in
        // llSeekTip instead.
        mCurrentPlayTimeTv.setVisibility(View.GONE);
        mTotalTimeTv.setVisibility(View.GONE);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        lp.width = Utils.getPixelsFromDp(1);
        mSeekBar.setLayoutParams(lp);
        llSeekTip = findViewById(R.id.llSeekTip);
        tvTipCurrentTime = findViewById(R.id.tvTipCurrentTime);
        tvTipTotalTime = findViewById(R.id.tvTipTotalTime);
        tvTipCurrentTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        tvTipTotalTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));

        mFrameLayout = findViewById(R.id.frame_layout);

        mSeekBar.setOnDotStatusListner(new DotBubbleSeekBar.OnDotStatusListner() {
            //记录前一个打点时间
            private int seconds = 0;

            @Override
            void onInitateDot(int index, MarkpointRes markpointRes, boolean cancelInitate, boolean isAuto) {
                super.onInitateDot(index, markpointRes, cancelInitate, isAuto);
                HLog.d(TAG, "打点 ：markpointRes ：  " + markpointRes.toString() + " cancelInitate: " + cancelInitate);
                // Passes the reached dot to the presenter and clears the pending auto-dot state.
                mPresenter.onAutoStartDot(index, markpointRes, cancelInitate, isAuto);
                AutoPreDotHelper.getInstance().doChangedAutoPreDot(false);
            }

            @Override
            void onPreInitateDot(int position, int seconds, boolean cancelInitate) {
                super.onPreInitateDot(position, seconds, cancelInitate);
                if (this.seconds != seconds) {
                    HLog.d(TAG, "打点 预估 speed: " + speed + "seconds:  " + seconds + " cancelInitate： " + cancelInitate);
                    this.seconds = seconds;
                }
                // As a dot approaches, any speed above 1x drops back to 1x.
                if (speed > 1.0f) {
                    resetSpeed();
                }
                AutoPreDotHelper.getInstance().doChangedAutoPreDot(cancelInitate);
            }
        });
        mSeekBar.setSync(false);
        mSeekBar.setTouchToSeek(true);
        initTouchListener();
    }

    private void initTouchListener() {
        // Every touch on the frame is consumed; ACTION_DOWN toggles the progress panel, but only
        // when the panel may be shown.
        mFrameLayout.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isProgressLayoutShow) {
                    HLog.d(TAG, " mFrameLayout  setOnTouchListener");
                    if (mProgressLl.getVisibility() == View.GONE) {
                        mProgressLl.setVisibility(View.VISIBLE);
                    } else {
                        mProgressLl.setVisibility(View.GONE);
                    }
                }
            }
            return true;
        });
        // The panel consumes its own touches so taps on it do not reach the frame and hide it.
        mProgressLl.setOnTouchListener((v, event) -> true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the tip, for example progress 75 of max 300 shown through
        // TimeUtil.getGapTime as current and total time.
        if (fromUser) {
            tvTipCurrentTime.setText(TimeUtil.getGapTime(progress));
            tvTipTotalTime.setText(" / " + TimeUtil.getGapTime(seekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        llSeekTip.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        mSeekBar.setLayoutParams(lp);
        mSeekBar.setProgressDrawable(getDrawable(R.drawable.player_tea_seekbar_6_bg));
        mSeekBar.setThumb(getDrawable(R.drawable.player_tea_seekbar_thumb_bg));
        // Dragging pauses playback locally and broadcasts a pause whatever the lock state.
        mPlayerController.pausePlayer();
        mPresenter.sendPauseMsg(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        llSeekTip.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        mSeekBar.setLayoutParams(lp);
        mSeekBar.setProgressDrawable(getDrawable(R.drawable.player_tea_seekbar_bg));
        mSeekBar.setThumb(null);
        AutoPreDotHelper.getInstance().doChangedAutoPreDot(false);

        int progress = seekBar.getProgress();
        mPresenter.setPlayFinish(progress == seekBar.getMax());
        mPresenter.setCurrentProgress(progress);
        if (isLocked) {
            mPresenter.sendPauseMsg(isPlaying);
        }
        if (isPlaying) {
            mPlayerController.startPlayer(progress);
        } else {
            mPlayerController.pausePlayer(progress);
        }
        togglePauseOrPlayingIcon(isPlaying);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void setPlayingFinished() {
        // Called when the course reaches its end, so the next toggle starts playback again.
        isPlaying = false;
        togglePauseOrPlayingIcon(isPlaying);
    }


    @Override
    protected void onPause() {
        super.onPause();
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Closes a preview record screen, if one is open, whenever this screen returns to the
        // foreground.
        ContextMessage.sendMsg("finish_teapreviewrecordactivity", "");
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(mTaskId);
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        HLog.d(TAG, "结束课件同步 SynTeaPlayerActivity onMyDestory: this:" + this + "isSyndes:" + isSynDes);
        LogUtils.e("cb", "isSynDes:" + isSynDes);
        // Teardown is skipped here when prepare_existence_syn already did it.
        if (!isSynDes) {

            if (mPresenter != null) {
                mPresenter.onDestroy();
            }
            PrePareToolManager.prepareSynStatus(mTaskId, false);
            OnSyncStatusHelper.getInstance().doSyncStatus(false);
            AutoPreDotHelper.getInstance().doChangedAutoPreDot(false);
        }
        // Hides the seek bar bubble before the window goes.
        if (mSeekBar != null) {
            mSeekBar.hideHint();
        }
        ClassRoomConfig.getInstance().setInPlaying(false);
        ClassRoomConfig.getInstance().setPlayAct(false);
        ClassRoomConfig.getInstance().setCalling(false);

        // Message type 106 with the task id goes to every student on each destroy.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataString(mTaskId);
        socketMessage.setMessageType(106);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        mPlayerController = null;
        mPlayerView = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click caught by the quick-click guard is still tracked but not acted on.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Each rate label passes the selected color to its own slot and the unselected color to
        // the rest, along with its speed.
        if (id == R.id.play_rate_one_tv) {//1倍数
            setSeed(colors[0], colors[1], colors[1], colors[1], 1f);
        } else if (id == R.id.play_rate_two_tv) {//1.25倍数
            setSeed(colors[1], colors[0], colors[1], colors[1], 1.25f);
        } else if (id == R.id.play_rate_three_tv) {//1.5倍数
            setSeed(colors[1], colors[1], colors[0], colors[1], 1.5f);
        } else if (id == R.id.play_rate_four_tv) {//2倍数
            setSeed(colors[1], colors[1], colors[1], colors[0], 2f);
        } else if (id == R.id.pause_start_iv) {
            togglePauseOrResume();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void togglePauseOrResume() {
        // Flips the local state; resuming clears the finished mark, and the new state is broadcast
        // only while locked.
        isPlaying = !isPlaying;
        if (isPlaying) {
            mPresenter.setPlayFinish(false);
            mPlayerController.resumePlayer();
        } else {
            mPlayerController.pausePlayer();
        }
        togglePauseOrPlayingIcon(isPlaying);
        if (isLocked) {
            mPresenter.sendPauseMsg(isPlaying);
        }
    }


    @Override
    public void togglePauseOrPlayingIcon(boolean isStart) {
        isPlaying = isStart;
        pauseOrPlayIv.setImageResource(isStart ? R.drawable.player_pause_icon : R.drawable.player_play_icon);
    }

    private void setPlay(boolean isPlay) {
        // Applies a play state from a remote command; unlike togglePauseOrResume it never
        // broadcasts.
        this.isPlaying = isPlay;
        if (isPlaying) {
            mPresenter.setPlayFinish(false);
            mPlayerController.resumePlayer();
            pauseOrPlayIv.setImageResource(R.drawable.player_pause_icon);
        } else {
            mPlayerController.pausePlayer();
            pauseOrPlayIv.setImageResource(R.drawable.player_play_icon);
        }
    }

    private void initSynchronousBean() {
        pauseOrPlayIv.setVisibility(View.VISIBLE);
        // The names are swapped: currentHeight holds the real screen width and currentWidth the
        // real height. If either is 0, the method retries every 100 ms until the screen size is
        // known.
        int currentWidth = SimpleCommonUtils.getRealHeight();
        int currentHeight = SimpleCommonUtils.getRealWidth();
        if (currentHeight == 0 || currentWidth == 0) {
            XHApplication.mMainHandler.postDelayed(this::initSynchronousBean, 100);
            return;
        }
        float scaleSize = TextViewAdaptationUtil.getAdaptationRadio();
        // For these types the course is fitted inside the screen at its own aspect ratio: screen
        // 1920x1200 with course 1280x720 gives 1920/1280 = 1.5 and 1200/720 ≈ 1.67, the smaller
        // 1.5 wins, and the area becomes 1920x1080.
        if (mSynchronousType == 10
                || mSynchronousType == 2
                || mSynchronousType == 5
                || mSynchronousType == 4
                || mSynchronousType == 6
                || mSynchronousType == 11
        ) {
            // Without a controller nothing is sized or sent.
            if (mPlayerController == null) {
                return;
            }
            int[] courseWidthHeight = mPlayerController.getCourseWidthHeight();
            HLog.d(TAG, "课件的宽高 courseWidthHeight[0]: " + courseWidthHeight[0] + " 高courseWidthHeight[1]: " + courseWidthHeight[1]);
            int width1Scale = courseWidthHeight[0];
            int height1Scale = courseWidthHeight[1];
            float scaleWidth = (float) currentHeight / width1Scale * 1.0f;
            float scaleHeight = (float) currentWidth / height1Scale * 1.0f;
            scaleSize = Math.min(scaleWidth, scaleHeight);
            mTeaRealWidth = (int) (width1Scale * scaleSize);
            mTeaRealHeight = (int) (height1Scale * scaleSize);
            HLog.d(TAG, "mTeaRealWidth： " + mTeaRealWidth + " mTeaRealHeight： " + mTeaRealHeight + " scaleSize：  " + scaleSize);
        } else {
            // Other types fill the whole screen and keep the adaptation ratio as their scale.
            mTeaRealWidth = currentHeight;
            mTeaRealHeight = currentWidth;
        }
        ViewGroup.LayoutParams lp = mLlSynContent.getLayoutParams();
        lp.height = mTeaRealHeight;
        lp.width = mTeaRealWidth;
        HLog.d(TAG, " setArea 老师原来高=" + currentWidth + " 原来宽=" + currentHeight);
        HLog.d(TAG, "setArea 老师现在高=" + mTeaRealHeight + " 现在宽=" + mTeaRealWidth);
        mLlSynContent.setLayoutParams(lp);
        // The shared scale is set to 1, and this device's own fit ratio is stored separately.
        ClassRoomConfig.getInstance().setScareSize(1);
        ClassRoomConfig.getInstance().setSelfScareSize(scaleSize);
        sendStartSyn(scaleSize);
        // Sync tools are told the real area, type and task only after the bean exists.
        OnSyncStatusHelper.getInstance().doEnterSyncWithRealInit(new ToolsSyncBean(mTeaRealWidth, mTeaRealHeight, mSynchronousType, mTaskId));
    }


    /**
     * While locked the speed goes to the whole class; when unlocked it goes only to the big screen
     * user.
     */
    private void setSeed(int colorOne, int colorTwo, int colorThree, int colorFour, float speed) {
        HLog.d(TAG, "设置当前播放倍速 speed： " + speed + "  Build.VERSION.SDK_INT ： " + Build.VERSION.SDK_INT);
        this.speed = speed;
        mRateOneTv.setTextColor(getResources().getColor(colorOne));
        mRateTwoTv.setTextColor(getResources().getColor(colorTwo));
        mRateThreeTv.setTextColor(getResources().getColor(colorThree));
        mRateFourTv.setTextColor(getResources().getColor(colorFour));
        mPlayerController.setSpeed(speed);
        if (isLocked) {
            mPresenter.sendSpeedToAll(speed);
        } else {
            mPresenter.sendSpeedToStu(speed, "" + ClassRoomConfig.getInstance().getBigScreenUserId());
        }
    }

    private void setViewSpeed(float speed) {
        this.speed = speed;
        // Exact float comparisons work here because 1, 1.25, 1.5 and 2 are exactly representable;
        // any other speed leaves every label unselected.
        mRateOneTv.setTextColor(getResources().getColor(colors[speed == 1 ? 0 : 1]));
        mRateTwoTv.setTextColor(getResources().getColor(colors[speed == 1.25f ? 0 : 1]));
        mRateThreeTv.setTextColor(getResources().getColor(colors[speed == 1.5f ? 0 : 1]));
        mRateFourTv.setTextColor(getResources().getColor(colors[speed == 2f ? 0 : 1]));
        mPlayerController.setSpeed(speed);
        if (isLocked) {
            mPresenter.sendSpeedToAll(speed);
        }
    }


    private void sendStartSyn(float scaleSize) {
        // Builds the bean that startPlayerSyn polls for, carrying the fitted area and scale so
        // students can scale to match.
        mSynchronousBean = new SynchronousBean(mSynchronousType, path);
        mSynchronousBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        mSynchronousBean.setTaskId(mTaskId);
        /*老师当前界面的宽高 用于学生适比*/
        mSynchronousBean.setTeaAreaWidth(mTeaRealWidth);
        mSynchronousBean.setTeaAreaHeight(mTeaRealHeight);
        mSynchronousBean.setTeaScaleSize(scaleSize);
        mSynchronousBean.setSourceId(mSourceId);
    }

    /**
     * 向请求恢复的学生重新发送同步消息
     */
    private void sendExplainRecovery(ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery) {

        // Runs on a background executor, and does nothing if the sync bean has not been built yet.
        // The shared bean is sent as type 102 in recovery mode only to the users listed in the
        // request.
        Utils.mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mSynchronousBean == null) {
                    return;
                }
                SocketMessage socketMessage = new SocketMessage();
                mSynchronousBean.setRecoveryMode(true);
                socketMessage.setDataBean(mSynchronousBean);
                socketMessage.setMessageType(102);
                socketMessage.setMessageCreateByWwz();
                HLog.d(TAG, "chf sendExplainRecovery 发送的消息：" + socketMessage);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, classRoomTaskSyncRecovery.getUserIds());
            }
        });
    }

    /**
     * 发送消息给单个学生 发各种播放状态
     *
     * @param belongUserId 接受学生ID
     */
    private void sendAllInfoToSingleStu(SynStuFeedbackToTeaBean belongUserId) {
        // A student who asks gets the current play state, plus the speed only when it is above 1x.
        String userId = belongUserId.getStuIds();
        mPresenter.sendSingleStuState(userId);
        if (speed > 1) {
            mPresenter.sendSpeedToStu(speed, userId);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public ViewGroup getBlackboardContainer() {
        return flBlackboard;
    }
}
