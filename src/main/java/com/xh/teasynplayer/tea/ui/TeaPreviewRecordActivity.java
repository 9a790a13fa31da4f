/*
 * Plays back a recorded lesson for a teacher in full screen. The lesson is either a plain video,
 * played by an ExoPlayer controller on a texture view, or a courseware package that is downloaded
 * and unzipped first and then played in the player view. When the player reports it is prepared,
 * the activity fits the player area to the screen and loads the dot (markpoint) list onto the seek
 * bar. It then either waits or starts from a stored position. Creating, editing, replacing and
 * listing dots is handed to the DotManager, DotListManager, DotDialogManager and
 * MakerCenterManager singletons, which answer through onMsgEvent keys and listener callbacks. The
 * playing flag, the play/pause icon, the progress layout and isAllowClick are kept in step by
 * pausePlayer, resumePlayer, setMaskNotCanTouch and initTouchListener.
 */
package com.xh.teasynplayer.tea.ui;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.android.exoplayer2.ui.BaseSurfaceTextureListener;
import com.xh.android.exoplayer2.ui.PlayerTextureView;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.cache.DiskLruCacheHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.course.CourseStudyTipDialog;
import com.xh.business_module.customview.AiTeaPreviewFloatSipLayout;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.exoplayer.ExoPlayerController;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.microclass.assist.RecordAssist;
import com.xh.player.base.IPlayerOnRenderingListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.player.presenter.PlayerView;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.common.utils.TeaCwpUnzipUntil;
import com.xh.teasynplayer.tea.dialog.MsgHintDialog;
import com.xh.teasynplayer.tea.manager.DotDialogManager;
import com.xh.teasynplayer.tea.manager.DotListManager;
import com.xh.teasynplayer.tea.manager.DotManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;
import com.xh.teasynplayer.tea.manager.newdot.NewDotToolsStatusListener;
import com.xh.teasynplayer.tea.ui.view.DotListLayout;
import com.xh.teasynplayer_module.R;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import frame.activity.FrameActivity;
import frame.toast.UnifiedToast;
import frame.utils.AppUtil;
import frame.view.alpha.AlphaLinearLayout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 老师预览录播课
 */


public class TeaPreviewRecordActivity extends FrameActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, TeaCwpUnzipUntil.OnUnZipCwpListener,
        IPlayerPrepareListener, IPlayerProgressChangeListener, DotListLayout.OnDotListStatusListener {
    private final String TAG = TeaPreviewRecordActivity.class.getSimpleName();
    private AlphaLinearLayout mSameScreenRl;
    private ImageView mPauseOrStartIv;
    private PlayerView mPlayerView;
    private IPlayerController mPlayerController;
    private TextView mTotalTimeTv, mCurrentPlayTimeTv, mRateOneTv, mRateTwoTv, mRateThreeTv, mRateFourTv;
    private String mTaskId, mSourceId, mPath, mTaskName;
    /**
     * Mirrors what the play/pause icon shows. togglePauseOrResume flips it, and
     * onStopTrackingTouch reads it to decide whether a drag of the seek bar ends in play or in
     * pause.
     */
    private boolean playing = false;
    private DotBubbleSeekBar mSeekBar;
    private RelativeLayout mProgressLl;
    private boolean isProgressLayoutShow = false;
    private TextView tvDot, tvDotList, mTvEdit;
    private boolean isPreView;
    /**
     * Shared 200 ms interval: the minimum gap between touch-downs in dispatchTouchEvent, and the
     * delay before finishing after the editor is launched in doEditRecord.
     */
    private static final int MIN_CLICK_DELAY_TIME = 200;
    /**
     * Index 0 is the text colour of the selected speed button and index 1 the colour of the
     * others; setSeed takes one entry per button.
     */
    private int[] colors = new int[]{R.color.comm_btn_menu_text_color, R.color.color_ffffff};
    /**
     * mResourceType 1 selects video mode. isTeaAiPreviewCourseMode is compared against 0 and 2
     * below; value 2 locks the seek bar, shows the floating layout and saves progress.
     * currentProgress starts from the intent's progress extra and then follows the player.
     */
    private int mResourceType, isTeaAiPreviewCourseMode = 0, currentProgress = 0;
    private LinearLayout llSeekTip, llDot;
    private TextView tvTipCurrentTime, tvTipTotalTime;
    /**
     * Ai老师预览课中讲解相关逻辑
     */
    private boolean isStudyAgain = false;  //是否是重新学习；现在是指的重新预习
    private PlayerTextureView playerTextureView;
    private RelativeLayout mRlContent;
    private ProgressBar playerProgressBar;
    /**
     * Both come from SystemClock.uptimeMillis, so they count from device boot rather than
     * wall-clock time; they are reported together in onDestroy.
     */
    private long preViewStartTime, preViewEndTime;

    /**
     * Last enable state the seek bar reported for the current position; onProgressDotStatus
     * forwards to MakerCenterManager only when the new state differs from this.
     */
    private boolean isCanDot = true;

    /**
     * Gates the single-tap toggle of the progress layout: false after setMaskNotCanTouch, true
     * again after initTouchListener.
     */
    private boolean isAllowClick = true;
    /**
     * Video mode is taskType 1; the intent default of 3 means courseware mode when the extra is
     * missing.
     */
    private boolean videoPlayerMode() {
        return 1 == mResourceType;
    }

    /**
     * Set from the fromMaterials extra. When true, the prepare sync status call in initView is
     * skipped and findView hides the dot, list and edit buttons.
     */
    private boolean fromMaterials;
    /**
     * Created and shown only in mode 2. A tap on it ends the preview, and hideFloatLayout hides it
     * and drops the reference in onDestroy.
     */
    private AiTeaPreviewFloatSipLayout mFloatLayout;

    @Override
    public int getLayoutResId() {
        // The same ScreenConfig flag also decides, in initView, whether the handwriting helper
        // drops this device model, and in findView whether the back icon keeps its layout image.
        if (ScreenConfig.isShowWxQrCode()) {
            return R.layout.tea_preview_record_activity_bigscreen_layout;
        } else {
            return R.layout.tea_preview_record_activity_layout;
        }
    }

    /**
     * Back is ignored while the dot recording view is open, so recording must be closed through
     * its own controls first; the back icon in onClick follows the same rule.
     */
    public void onBackPressed() {
        if (!MakerCenterManager.getInstance().isRecordDotShow()) {
            super.onBackPressed();
        }
    }

    @Override
    public void initView() {
        super.initView();
        Window window = getWindow();
        // Keeps the screen awake during playback by adding FLAG_KEEP_SCREEN_ON straight to the
        // window attributes.
        window.getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        mResourceType = intent.getIntExtra("taskType", 3);
        mPath = intent.getStringExtra("path");
        mSourceId = intent.getStringExtra("sourceId");
        mTaskName = intent.getStringExtra("name");
        isPreView = intent.getBooleanExtra("class_task_preview", false);
        isTeaAiPreviewCourseMode = intent.getIntExtra("tea_preview_course_mode", 0);
        currentProgress = intent.getIntExtra("progress", 0);
        fromMaterials = intent.getBooleanExtra("fromMaterials", false);

        HLog.d(TAG, "TeaPreviewRecordActivity 课件路径: path: " + mPath + "  mTaskName:  " + mTaskName + " mSourceId : " + mSourceId + "  fromMaterials: " + fromMaterials + "  mResourceType: " + mResourceType);
        // The extras must be read before findView: it uses mResourceType to choose the player
        // controller, and fromMaterials and isPreView to hide buttons.
        findView();
        mSameScreenRl.setVisibility(View.GONE);
        // In video mode the gesture frame and the texture view are shown and the courseware player
        // view is hidden; for courseware the layout's default visibility is kept.
        if (videoPlayerMode()) {
            mGestureFrameLayout.setVisibility(View.VISIBLE);
            playerTextureView.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.GONE);
        }
        // Loading starts only with a non-empty path. Without one the player never prepares, so the
        // progress layout stays hidden and no dots are fetched.
        if (!TextUtils.isEmpty(mPath)) {
            initCourse(mPath);
        }
        // Marks the start of the preview period that onDestroy reports, whether or not loading
        // succeeds.
        preViewStartTime = SystemClock.uptimeMillis();
        if (!fromMaterials) {
            PrePareToolManager.prepareSynStatus(mTaskId, false);
        }
        if (ScreenConfig.isShowWxQrCode()) {
            HandWritingViewHelper.removeSpecialDevice(Build.MODEL);
        }
        init();
        // Mode 2 shows a floating layout over the activity returned by AppManager. Tapping it
        // calls previewNextTask, which only finishes this screen; onDestroy then sends the
        // next-task message.
        if (isTeaAiPreviewCourseMode == 2) {
            BaseActivity act = AppManager.getAppManager().currentActivity();
            if (mFloatLayout == null) {
                mFloatLayout = new AiTeaPreviewFloatSipLayout(act);
            }
            mFloatLayout.show(act, null);
            mFloatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewNextTask();
                }
            });
        }
    }

    private void init() {
        // The new dot mode with its right-side tools is enabled only for the course maker center
        // role with dot style 1. The two listeners registered here are removed again in onDestroy.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() && ClassRoomConfig.getInstance().getDotStyle() == 1) {
            MakerCenterManager.getInstance().addNewDotToolsStatusListener(newDotToolsStatusListener);
            MakerCenterManager.getInstance().setEnableShowToolsView(true);
            MakerCenterManager.getInstance().setIsNewDot(true); // 新打点模式
            MakerCenterManager.getInstance().addNewDotChangedToolsStatusListener(changedToolsStatusListener);
        } else {
            MakerCenterManager.getInstance().setEnableShowToolsView(false);
        }
    }

    /**
     * Whether a tool closes after saving or without saving, touch handling is restored so single
     * taps can toggle the progress layout again.
     */
    private NewDotChangedToolsStatusListener changedToolsStatusListener = new NewDotChangedToolsStatusListener() {
        @Override
        public void saveSuccessClose(int toolsType) {
            super.saveSuccessClose(toolsType);
            initTouchListener();
        }

        @Override
        public void normalClose(int toolsType) {
            super.normalClose(toolsType);
            initTouchListener();
        }
    };

    private NewDotToolsStatusListener newDotToolsStatusListener = new NewDotToolsStatusListener() {
        @Override
        public void doToolsStatus(int currentToolType, int preToolType) {
            HLog.d(TAG, "新打点 右侧工具状态: toolsType: " + currentToolType + " toolsStatus: " + preToolType);
            // On an aspect ratio mismatch checkWidthAndHeight has already shown its dialog, and
            // the tool is not opened; the player keeps its current state.
            if (checkWidthAndHeight()) {
                return;
            }
            // Pausing and masking before the recorder opens keeps the frame still and stops taps
            // from toggling the progress layout underneath it.
            pausePlayer();
            setMaskNotCanTouch();
            mProgressLl.setVisibility(View.GONE);
            // 右侧工具类型对应的打点录制类型
            switch (currentToolType) {
                // Tool types 2, 5, 8, 10 and 12 map to recording types 3, 4, 0, 1 and 6. Each one
                // opens the recorder with the current dots, the seek position and the scaled
                // player size, then confirms the tool as started. Any other tool type leaves the
                // screen paused and masked with nothing opened.
                case 2:
                    MakerCenterManager.getInstance().openRecordDot(3,
                            mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mTeaRealWidth, mTeaRealHeight);
                    MakerCenterManager.getInstance().startToolsSuccess(currentToolType);
                    break;
                case 5:
                    MakerCenterManager.getInstance().openRecordDot(4,
                            mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mTeaRealWidth, mTeaRealHeight);
                    MakerCenterManager.getInstance().startToolsSuccess(currentToolType);
                    break;
                case 8:
                    MakerCenterManager.getInstance().openRecordDot(0,
                            mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mTeaRealWidth, mTeaRealHeight);
                    MakerCenterManager.getInstance().startToolsSuccess(currentToolType);
                    break;
                case 10:
                    MakerCenterManager.getInstance().openRecordDot(1,
                            mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mTeaRealWidth, mTeaRealHeight);
                    MakerCenterManager.getInstance().startToolsSuccess(currentToolType);
                    break;
                case 12:
                    MakerCenterManager.getInstance().openRecordDot(6,
                            mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mTeaRealWidth, mTeaRealHeight);
                    MakerCenterManager.getInstance().startToolsSuccess(currentToolType);
                    break;
            }
        }

        @Override
        public void checkNormalClose(int currentToolType) {
            HLog.d(TAG, " 新打点 checkNormalClose 关闭将不保存打点 确认关闭toolsType：  " + currentToolType);
            // Confirmation is left to the dialog; choosing cancel keeps the recorder open.
            showCloseDialog(currentToolType);
        }

        @Override
        public void fileBtnOpenCheck() {
            super.fileBtnOpenCheck();
            HLog.d(TAG, "关联答疑文件点击 ");
            // mTeaRealWidth and mTeaRealHeight are still 0 if the player has not prepared yet, and
            // the dot list is passed as null when there is no seek bar.
            MakerCenterManager.getInstance().openMaterialFile(null, mSeekBar == null ? null : mSeekBar.getDotBeanList(), mTeaRealWidth, mTeaRealHeight);
        }
    };

    /**
     * Callbacks from the replace-dot screen. onClick opens that screen instead of creating a dot
     * when some dots are not inserted yet.
     */
    MakerCenterManager.OnDotReplaceListener onDotReplaceListener = new MakerCenterManager.OnDotReplaceListener() {
        @Override
        public void createDot() {
            initTouchListener();
            // The user chose a new dot instead of a replacement, so touch is restored and the
            // normal create path runs at the current seek position.
            TeaPreviewRecordActivity.this.createDot();
        }

        @Override
        public void closeDotReplace(boolean refresh) {
            // A refetch answers later through the get_dot_list event, which resets the seek bar's
            // dots and the insert button.
            if (refresh) {
                DotListManager.getInstance().getDotList(mTaskId, mPlayerController.getDuration());
            }
            showToolsView();
            initTouchListener();
            showProgressLayout();
            showDotHint(true);
        }

        @Override
        public void screenShot(String cwpMarkpointId, int position, int offset) {
            // The capture for a replaced dot must wait until the player has drawn the frame at
            // offset. The render listener is registered before pausePlayer(offset) so it is
            // already listening when that frame starts rendering.
            CommonDialogHelper.getInstance().showProgress(false);
            HLog.d(TAG, "替换打点准备截图");
            mPlayerController.setPlayerOnRenderingListener(new PlayRenderListener(cwpMarkpointId, position, offset));
            mPlayerController.pausePlayer(offset);
        }
    };

    /**
     * Confirming closes the recorder without saving, reports a normal close and restores touch.
     * The cancel button does nothing, so the recorder stays open.
     */
    public void showCloseDialog(int currentToolType) {
        CommonDialogHelper.getInstance()
                .setMsgContent("关闭将不保存打点")
                .setContentSize(24)
                .setFirstButtonText("取消")
                .setSecButtonText("确认关闭").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        MakerCenterManager.getInstance().closeRecordDot(currentToolType);
                        MakerCenterManager.getInstance().normalClose(currentToolType);
                        initTouchListener();
                    }
                }).show(false);
    }

    private void initCourse(String path) {
        mPlayerController.setPptAllWaysFullScreen(true);
        // Both callbacks are registered before loading starts, so onPrepareComplete and
        // onProgressChange arrive for this load.
        mPlayerController.setPlayerPrepareCallBack(this);
        mPlayerController.setPlayerProgressChangeCallBack(this);
        if (videoPlayerMode()) {
            // The cast holds because findView creates an ExoPlayerController whenever
            // videoPlayerMode is true.
            ExoPlayerController mExoPlayerController = (ExoPlayerController) mPlayerController;
            // OkHttp is used only when the class room config reports a course source and the
            // numeric permission check also passes.
            mExoPlayerController.setUseOkHttp(ClassRoomConfig.getInstance().isFromCourse() && AppPermissionManager.getInstance().hasPermission(124));
            if (playerProgressBar != null) {
                playerProgressBar.setVisibility(View.VISIBLE);
            }
            // In video mode the path goes straight to the player; there is no download or unzip
            // step.
            onUnZipCwpComplete(path);
            // On a player error the spinner is hidden and a dialog offers exit or retry. Retry
            // shows the spinner again and reloads the same path, and it can be repeated any number
            // of times.
            mExoPlayerController.setErrorListener(() -> {
                if (playerProgressBar != null) {
                    playerProgressBar.setVisibility(View.GONE);
                }
                showErrorDialog("加载异常", true, () -> {
                    if (playerProgressBar != null) {
                        playerProgressBar.setVisibility(View.VISIBLE);
                    }
                    onUnZipCwpComplete(path);
                });
            });
        } else {
            // The package name is the text between the last slash and the last dot. For example
            // /data/x/lesson01.zip gives lesson01, and the unzip folder becomes the download path
            // plus lesson01. The path needs a dot after its last slash, or substring throws.
            String name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            HLog.d(TAG, "***zipUrl:" + path + "    name:" + name);
            String unzipPath = FilePathUtil.getDownLoadPath() + name;
            HLog.d(TAG, "---本地路径是: " + unzipPath);
            // A new manager is created for each load and cleared in every callback below, on
            // success and on both failures.
            CloudBeanBatchDownloadManager cloudBeanBatchDownloadManager = new CloudBeanBatchDownloadManager();
            cloudBeanBatchDownloadManager.unzipCwpFile(path, new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
                @Override
                public void onDownloadSuccess(Map<String, String> videoPathMap) {
                    HLog.d("TeaPreviewRecordActivity CloudBeanBatchDownloadManager", "onDownloadSuccess");
                    // The video path map from the download is handed to the player before the
                    // course loads; a null map is skipped.
                    if (videoPathMap != null && mPlayerController != null) {
                        mPlayerController.setVideoUrlPathMap(videoPathMap);
                    }
                    // The player loads from the computed unzip folder, not from the original
                    // package path.
                    onUnZipCwpComplete(unzipPath);
                    cloudBeanBatchDownloadManager.clear();
                }

                @Override
                public void onDownloadFailed(int code, String message) {
                    HLog.d("TeaPreviewRecordActivity CloudBeanBatchDownloadManager", "onDownloadFailed code:" + code + ",msg:" + message);
                    ToastUtils.showLong("视频文件下载失败，code:" + code + ",msg:" + message);
                    cloudBeanBatchDownloadManager.clear();
                    showFailed("视频下载失败!");

                }

                @Override
                public void onUnZipFailed(int code, String message) {
                    HLog.d("TeaPreviewRecordActivity CloudBeanBatchDownloadManager", "onUnZipFailed code:" + code + ",msg:" + message);
                    cloudBeanBatchDownloadManager.clear();
                    //同时删除资源
                    ResourceInfoDaoHelper.getInstance().deleteResourceById(mSourceId);
                    showFailed("课件解压失败!");
                }
            });
        }
    }

    /**
     * goBack is passed on to the dialog's show call. Exit dismisses the dialog and finishes the
     * activity; retry runs the given Runnable and does not dismiss anything here.
     */
    private void showErrorDialog(String errorInfo, boolean goBack, Runnable reTry) {
        CommonDialogHelper.getInstance()
                .setTitle(errorInfo)
                .setFirstButtonText("退出")
                .setSecButtonText("重试")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        CommonDialogHelper.getInstance().dissmissDialog();
                        finish();
                    }

                    @Override
                    public void secButtonClick() {
                        reTry.run();
                    }
                }).show(false, goBack);
    }

    /**
     * Single-button failure dialog whose only action finishes the activity; the second-button
     * callback stays empty because the dialog has one button.
     */
    private void showFailed(String msg) {
        CommonDialogHelper.getInstance()
                .setMsgContent(msg)
                .setFirstButtonText("退出")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        finish();
                    }

                    @Override
                    public void secButtonClick() {

                    }
                }).showSingleDialog(false);
    }

    /**
     * Handles events broadcast by the dot managers and other screens. Each branch matches one
     * event key and casts info to the type that event carries, so a wrong payload type fails with
     * a ClassCastException.
     */
    @Override
    public void onMsgEvent(String eventKey, Object info) {
        super.onMsgEvent(eventKey, info);
        if ("finish_teapreviewrecordactivity".equals(eventKey)) {
            HLog.d(TAG, "onMsgEvent 接收退出消息，退出预览");
            finish();
        } else if ("cancle_dot_suc".equals(eventKey)) {
            // After a cancel, create or update, the progress layout and the dot hints come back,
            // because opening the dot editor had hidden them.
            showProgressLayout();
            showDotHint(true);
        }else if ("create_dot_suc".equals(eventKey)) {
            MarkpointRes markpointRes = (MarkpointRes) info;
            HLog.d(TAG, "打点成功：" + markpointRes.toString());
            // An event without a payload leaves the seek bar untouched but still restores the
            // layout and the hints.
            if (mSeekBar != null && markpointRes != null) {
                mSeekBar.addDotIcon(markpointRes);
            }
            showProgressLayout();
            showDotHint(true); //打点完成退出时候重置打点弹框
        } else if ("update_dot_suc".equals(eventKey)) {
            MarkpointRes markpointRes = (MarkpointRes) info;
            if (mSeekBar != null && markpointRes != null) {
                mSeekBar.updateDotIcon(markpointRes);
            }
            showProgressLayout();
            showDotHint(true);
        } else if ("remove_dot_suc".equals(eventKey)) {
            // A deletion re-enables the dot button and refetches the list; the result arrives as
            // get_dot_list.
            tvDot.setEnabled(true);
            if (mPlayerController != null) {
                DotListManager.getInstance().getDotList(mTaskId, mPlayerController.getDuration());
            }
        } else if ("get_dot_list".equals(eventKey)) {
            // Ends the progress dialog started in onPrepareStart or by a dot action. The new list
            // then goes to the seek bar, the list manager and the insert button check.
            CommonDialogHelper.getInstance().hideProgress();
            List<MarkpointRes> markpointRes = (List<MarkpointRes>) info;
            mSeekBar.setDotBeanList(markpointRes);
            DotListManager.getInstance().dotListChanged(markpointRes);
            checkInsertViewVisible(markpointRes);
        }else if ("get_dot_list_failed".equals(eventKey)) {
            CommonDialogHelper.getInstance().hideProgress();
            // A failed fetch ends in the exit-only failure dialog, so the preview does not go on
            // without dot data.
            showFailed("获取打点信息失败! " + (String) info);
        } else if ("prepare_existence_syn".equals(eventKey)) {
            PrePareToolManager.prepareSynFinish(mTaskId);
        } else if ("prepare_tool_class_syn".equals(eventKey)) {
            // Class sync is finished from here only in plain preview mode 0.
            if (isTeaAiPreviewCourseMode == 0) {
                PrePareToolManager.classSynFinish(this,
                        (PrePareToolAction.PrePareToolTaskModule) info, mTaskId);
            }
        } else if ("action_dot_screen_shot".equals(eventKey)) {
            // Old-style dot save: info is the courseware mark id, and the dot is saved with a
            // capture of the current player view.
            String dotInfo = (String) info;
            screenShot(dotInfo);
        } else if ("action_new_dot_screen_shot".equals(eventKey)) {
            MarkpointReq markpointReq = (MarkpointReq) info;
            screenShot(markpointReq);
        } else if ("action_show_new_dot_save_suc".equals(eventKey)) {
            // After a new-style dot is saved, the recorder for its event type is closed. A save
            // dialog then opens, and its chosen action is handled by onDotClick.
            MarkpointRes markpointRes = (MarkpointRes) info;
            MakerCenterManager.getInstance().closeRecordDot(markpointRes.getEventType());
            // 老师端新打点保存成功弹框
            DotDialogManager.getInstance().showNewDotDialog(markpointRes, (action) -> {
                onDotClick(action, markpointRes);
            }, true);
        } else if ("action_show_new_dot_update_suc".equals(eventKey)) {
            MarkpointRes markpointRes = (MarkpointRes) info;
            MakerCenterManager.getInstance().closeRecordDot(markpointRes.getEventType());
        } else if ("action_new_dot_update".equals(eventKey)) {
            MarkpointReq markpointReq = (MarkpointReq) info;
            DotListManager.getInstance().dotAddAttachment(mTaskId, markpointReq);
        } else if ("action_delete_dot".equals(eventKey)) {
            // 打点删除获取数据插入弹框
            checkInsertViewVisible(mSeekBar.getDotBeanList());
        }
    }

    /**
     * Works only for the maker center role. With dot style 1 the insert button is hidden when
     * getUnInsertCount reports zero. In either style the dot hint view on the content view is
     * refreshed from the given list.
     */
    private void checkInsertViewVisible(List<MarkpointRes> markpointRes) {
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                int unInsertCount = MakerCenterManager.getInstance().getUnInsertCount(markpointRes);
                if (unInsertCount == 0) {
                    tvDot.setVisibility(View.GONE);
                } else {
                    tvDot.setVisibility(View.VISIBLE);
                }
            }

            MakerCenterManager.getInstance().dotChecked((ViewGroup) getContentView(), markpointRes);
        }
    }

    // 显示分类的布局
    private void showProgressLayout() {
        mProgressLl.setVisibility(View.VISIBLE);
    }

    // 显示打点提示
    private void showDotHint(boolean isShow) {
        // Hints exist only for the maker center role. Showing them recomputes them from the seek
        // bar's current dots; hiding them removes them.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            if (isShow) {
                if (mSeekBar != null) {
                    MakerCenterManager.getInstance().dotChecked((ViewGroup) getContentView(), mSeekBar.getDotBeanList());
                }
            } else {
                MakerCenterManager.getInstance().removeDotHint();
            }
        }
    }

    // 打点截图
    private void screenShot(String cwpMarkId) {
        // A progress dialog covers the capture. On failure it is hidden here; on success this
        // method does not hide it and passes the image path on to DotManager.saveDot.
        CommonDialogHelper.getInstance().showProgress(false);
        IScreenshotAndParseWebpResultObserver mScreenshotAndParseWebpResultObserver = new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String imageLocalPath) {
                HLog.d(TAG, "打点截图ok imageLocalPath： " + imageLocalPath);
                DotManager.getInstance().saveDot(imageLocalPath, cwpMarkId);
            }

            @Override
            public void onFailedResult(String errMsg) {
                HLog.d(TAG, "打点截图失败errMsg: " + errMsg);
                ToastUtils.showShort("截图失败，请重试");
                CommonDialogHelper.getInstance().hideProgress();
            }
        };
        // The captured view depends on the mode: the texture view for video, the player view for
        // courseware.
        View playerView = getPlayerView();
        HLog.d(TAG, "playerView 宽高： " + playerView.getWidth() + "--" + playerView.getHeight());
        savePlayerViewBitmap(playerView, mScreenshotAndParseWebpResultObserver);
    }

    private View getPlayerView() {
        return videoPlayerMode() ? playerTextureView : mPlayerView;
    }

    private void savePlayerViewBitmap(View view, IScreenshotAndParseWebpResultObserver observer) {
        ScreenshotViewUtil.getInstance().saveViewBitmap(view, observer);
    }

    /**
     * New-style version of screenShot(String). Capture and failure handling are the same, but the
     * image is saved together with the whole request and the task id.
     */
    private void screenShot(MarkpointReq markpointReq) {
        CommonDialogHelper.getInstance().showProgress(false);
        IScreenshotAndParseWebpResultObserver mScreenshotAndParseWebpResultObserver = new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String imageLocalPath) {
                HLog.d(TAG, "新模式 打点截图ok imageLocalPath： " + imageLocalPath);
                DotManager.getInstance().saveNewDot(imageLocalPath, markpointReq, mTaskId);
            }

            @Override
            public void onFailedResult(String errMsg) {
                HLog.d(TAG, "新模式 打点截图失败errMsg: " + errMsg);
                ToastUtils.showShort("截图失败，请重试");
                CommonDialogHelper.getInstance().hideProgress();
            }
        };
        View playerView = getPlayerView();
        HLog.d(TAG, "新模式打点 playerView 宽高： " + playerView.getWidth() + "--" + playerView.getHeight());
        savePlayerViewBitmap(playerView, mScreenshotAndParseWebpResultObserver);
    }

    @Override
    public void onClick(View v) {
        // Clicks that the shared helper judges too quick are dropped before any button logic runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        int viewId = v.getId();
        // Each speed button highlights itself with colors[0], greys the other three with
        // colors[1], and sets a rate of 1.0, 1.25, 1.5 or 2.0.
        if (viewId == R.id.play_rate_one_tv) {
            setSeed(colors[0], colors[1], colors[1], colors[1], 1.0f);
        } else if (viewId == R.id.play_rate_two_tv) {
            setSeed(colors[1], colors[0], colors[1], colors[1], 1.25f);
        } else if (viewId == R.id.play_rate_three_tv) {
            setSeed(colors[1], colors[1], colors[0], colors[1], 1.5f);
        } else if (viewId == R.id.play_rate_four_tv) {
            setSeed(colors[1], colors[1], colors[1], colors[0], 2.0f);
        } else if (viewId == R.id.play_back_iv) {
            if (!MakerCenterManager.getInstance().isRecordDotShow()) {
                finish();
            }
        } else if (viewId == R.id.pause_start_iv) {
            togglePauseOrResume();
        } else if (viewId == R.id.same_screen_dialog_top_rl) {
            startSyn();
        } else if (viewId == R.id.tv_dot) {
            // Dot button flow: pause, stop on an aspect ratio mismatch, hide the layout and the
            // hints. Then either open the replace screen when some dots are not inserted yet, or
            // create a new dot at the current position.
            if (mSeekBar != null) {
                pausePlayer();
                if (checkWidthAndHeight()) {
                    return;
                }
                if (mProgressLl != null) {
                    mProgressLl.setVisibility(View.GONE);
                }
                showDotHint(false); //关闭打点重置弹框
                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    int unInsertCount = MakerCenterManager.getInstance().getUnInsertCount(mSeekBar.getDotBeanList());
                    // With at least one uninserted dot, the tools view is disabled, touch is
                    // masked and the replace screen opens; creating a dot is then left to
                    // onDotReplaceListener.
                    if (unInsertCount > 0) {
                        MakerCenterManager.getInstance().setEnableShowToolsView(false);
                        setMaskNotCanTouch();
                        MakerCenterManager.getInstance().showDotReplace(mTaskId, mSeekBar.getDotBeanList(), mSeekBar.getProgress(),
                                mPlayerController.getDuration(), onDotReplaceListener);
                        return;
                    }
                }
                createDot();
                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                    MakerCenterManager.getInstance().removeDotHint();
                }
            }
        } else if (viewId == R.id.tv_dot_list) {
            // In preview mode the list is refused with a toast before anything is paused.
            if (isPreView) {
                ToastUtils.showShortSafe("预览模式不能查看打点列表！");
                return;
            }
            pausePlayer();
            setMaskNotCanTouch();
            // The list receives the current dots, the position and the seek bar maximum. It
            // reports back through the DotListLayout callbacks closeDotList, editDot, removeDot,
            // addAttachment and resetDotListLayout.
            DotListManager.getInstance().showDotList(this, mSeekBar.getDotBeanList(), mSeekBar.getProgress(), mSeekBar.getMax());
            MakerCenterManager.getInstance().setEnableShowToolsView(false);
        } else if (viewId == R.id.tv_edit) {
            doEditRecord();
        }
    }

    /**
     * Puts the screen into the masked state used under overlays: single taps stop toggling the
     * progress layout, the layout is hidden and the dot hints are removed. initTouchListener lifts
     * the tap block.
     */
    private void setMaskNotCanTouch() {
        FrameLayout frameLayout = findViewById(R.id.frame_layout);
        frameLayout.setOnTouchListener(null);
        isAllowClick = false;
        mProgressLl.setVisibility(View.GONE);
        showDotHint(false); //点击其他地方是关闭打点显示弹框的
    }

    /**
     * Opens the dot editor at the seek bar's current position with no existing dot and passes the
     * current dots along.
     */
    private void createDot() {
        int progress = mSeekBar.getProgress();
        DotManager.getInstance().showDot(mTaskId, progress, null, mSeekBar.getDotBeanList());
    }

    /**
     * Returns true, after showing an info dialog, when the teacher's configured width-to-height
     * ratio differs from the real screen ratio; other roles always pass. The ratios are compared
     * exactly as doubles: 1920x1200 and 2560x1600 both give 1.6 and pass, while 1920x1080 against
     * 1920x1200 (1.777... against 1.6) fails.
     */
    private boolean checkWidthAndHeight() {
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return false;
        }
        int teaWidth = ClassRoomConfig.getInstance().getTeaWidth();
        int teaHeight = ClassRoomConfig.getInstance().getTeaHeight();
        int realWidth = SimpleCommonUtils.getRealWidth();
        int realHeight = SimpleCommonUtils.getRealHeight();
        double v = teaWidth * 1.0 / teaHeight;
        double v1 = realWidth * 1.0 / realHeight;
        if (v != v1) {
            String msg = "<font color='#333333'>" +
                    getResources().getString(R.string.width_height_hint, teaWidth, teaHeight)
                    + "</font>";
            CommonDialogHelper.getInstance()
                    .setMsgContent(msg)
                    .setContentSize(24)
                    .setSingleLine(false)
                    .setFirstButtonText(getResources().getString(R.string.i_know))
                    .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                        }

                        @Override
                        public void secButtonClick() {
                        }
                    }).showSingleDialog(true);
            return true;
        }
        return false;
    }

    /**
     * Secondary editing needs the recording app's package installed; without it a toast is shown
     * and nothing else happens.
     */
    private void doEditRecord() {
        boolean appInstalled = AppUtil.isAppInstalled(this, "com.xuehai.cwpmaker");
        if (!appInstalled) {
            UnifiedToast.showMsg("请先安装录课宝");
            return;
        }
        int userId = ClassRoomConfig.getInstance().getUserId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();// 课堂的ID
        RecordAssist mRecordAssist = new RecordAssist(classRoomId, userId);
        HLog.d(TAG, "开启二次编辑");
        // Hands the lesson path, name and source id to the record assist, then finishes this
        // screen 200 ms later through a post on the edit button.
        mRecordAssist.enterImmediate(this, mPath, "桌面", 0, 1, mTaskName, mSourceId);
        mTvEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, MIN_CLICK_DELAY_TIME);
    }

    /**
     * Called from the dot list when a dot is edited. Touch is restored first, and the editor opens
     * at the dot's own offset rather than at the seek position.
     */
    @Override
    public void editDot(MarkpointRes markpointRes) {
        initTouchListener();
        if (checkWidthAndHeight()) {
            return;
        }
        if (mSeekBar == null) {
            return;
        }
        int progress = mSeekBar.getProgress();
        DotManager.getInstance().showDot(mTaskId, markpointRes.getOffset(), markpointRes, mSeekBar.getDotBeanList());
    }

    /**
     * When the list closes, its possibly changed dots replace the seek bar's dots, and the layout,
     * the hints and the tools view come back.
     */
    @Override
    public void closeDotList(List<MarkpointRes> markpointResList) {
        initTouchListener();
        showProgressLayout();
        mSeekBar.setDotBeanList(markpointResList);
        showDotHint(true); //关闭列表之后要显示打点弹框
        showToolsView();
    }

    private void showToolsView() {
        // Tools are re-enabled only for dot style 1.
        if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
            MakerCenterManager.getInstance().setEnableShowToolsView(true);
        }
    }

    @Override
    public void removeDot(MarkpointRes markpointRes) {
        DotManager.getInstance().dotRemove(mTaskId, markpointRes);
    }

    /**
     * The list is hidden before the attachment picker opens for that dot.
     */
    @Override
    public void addAttachment(MarkpointRes markpointRes) {
        DotListManager.getInstance().showDotList(false);
        MakerCenterManager.getInstance().openMaterialFile(markpointRes, mSeekBar == null ? null : mSeekBar.getDotBeanList(), mTeaRealWidth, mTeaRealHeight);
    }

    /**
     * The list layout asks for the masked state again, which hides the progress layout and the dot
     * hints.
     */
    @Override
    public void resetDotListLayout() {
        setMaskNotCanTouch();
    }

    private void togglePauseOrResume() {
        // The flag is flipped first so the branch acts on the new state: false to true resumes,
        // true to false pauses.
        playing = !playing;
        if (playing) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }

    private void startSyn() {
        // Returns early without network, as the base class check reports it, or without the box
        // socket link; only when both pass does the sync player open.
        if (getHasNoNetWorkStatus()) {
            return;
        }
        boolean boxConnectStatus = TeacherWebSocketHelper.getInstance().getBoxConnectStatus();
        if (!boxConnectStatus) {
            HLog.d(TAG, "盒子还没有连接上");
            ToastUtils.showShortSafe("网络连接失败，请检查!");
            return;
        }
        jump2SynActivity();
    }

    /**
     * Takes colour resource ids, not colour values, and resolves each one; the rate goes straight
     * to the controller.
     */
    private void setSeed(int rateOne, int rateTwo, int rateThree, int rateFour, float rate) {
        mRateOneTv.setTextColor(getResources().getColor(rateOne));
        mRateTwoTv.setTextColor(getResources().getColor(rateTwo));
        mRateThreeTv.setTextColor(getResources().getColor(rateThree));
        mRateFourTv.setTextColor(getResources().getColor(rateFour));
        mPlayerController.setSpeed(rate);
    }

    private void findView() {
        mRateOneTv = findViewById(R.id.play_rate_one_tv);
        mRateOneTv.setTextColor(getResources().getColor(colors[0]));
        mRateTwoTv = findViewById(R.id.play_rate_two_tv);
        mRateThreeTv = findViewById(R.id.play_rate_three_tv);
        mRateFourTv = findViewById(R.id.play_rate_four_tv);
        playerTextureView = findViewById(R.id.player_texture_view);
        playerProgressBar = findViewById(R.id.player_progress_bar);
        mRateOneTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateTwoTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateThreeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mRateFourTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        tvDot = findViewById(R.id.tv_dot);
        tvDot.setOnClickListener(this::onClick);
        tvDotList = findViewById(R.id.tv_dot_list);
        mTvEdit = findViewById(R.id.tv_edit);
        mRlContent = findViewById(R.id.player_rl);
        mTvEdit.setOnClickListener(this);
        tvDotList.setOnClickListener(this);
        mRateOneTv.setOnClickListener(this);
        mRateTwoTv.setOnClickListener(this);
        mRateThreeTv.setOnClickListener(this);
        mRateFourTv.setOnClickListener(this);
        mPlayerView = findViewById(R.id.syn_player_view);
        // The controller is chosen once, here: a new ExoPlayerController in video mode, otherwise
        // the player view's own controller. The rest of the activity calls mPlayerController
        // through the shared interface.
        mPlayerController = videoPlayerMode() ? new ExoPlayerController(this) : mPlayerView.getPlayerController();
        mGestureFrameLayout = findViewById(R.id.gesture_frameLayout);
        // One gesture listener serves both the controller and the gesture frame, so a single tap
        // toggles the progress layout in either mode.
        mPlayerController.setOnGestureListener(gestureListener);
        mGestureFrameLayout.getController().setOnGesturesListener(gestureListener);
        // The player gets its Surface only when the texture view reports it is available, so video
        // output starts after the texture exists.
        playerTextureView.setSurfaceTextureListener(new BaseSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                ((ExoPlayerController) mPlayerController).setSurface(new Surface(surfaceTexture));
            }
        });
        // The dot and list buttons are hidden for the two named apps, for materials and in
        // preview.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp() || fromMaterials ||  isPreView) {
            tvDot.setVisibility(View.GONE);
            tvDotList.setVisibility(View.GONE);
        }
        // In new dot mode the dot button becomes an insert button with its own icon. The bounds
        // must be set because setCompoundDrawables uses the drawable's existing bounds.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter() && ClassRoomConfig.getInstance().getDotStyle() == 1) {
            Drawable start = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dot_insert, null);
            start.setBounds(0, 0, start.getMinimumWidth(), start.getMinimumHeight());
            tvDot.setCompoundDrawables(start, null, null, null);
            tvDot.setText(Utils.getString(R.string.insert));
        }
        // The edit button stays only when the numeric permission is granted, outside preview and
        // materials, in courseware mode and in mode 0.
        boolean hasPermission = AppPermissionManager.getInstance().hasPermission(17);
        HLog.d(TAG, " 二次编辑权限:hasPermission :  " + hasPermission + " isPreView: " + isPreView);
        if (!hasPermission || isPreView || fromMaterials || videoPlayerMode() || isTeaAiPreviewCourseMode != 0) {
            mTvEdit.setVisibility(View.GONE);
        }
        llDot = findViewById(R.id.ll_dot);
        // The dot row is shown only when the prepare desktop id equals the desktop at the current
        // pager position.
        llDot.setVisibility(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId()
                .equals(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()) ? View.VISIBLE : View.GONE);
        ImageView mPlayBackIv = findViewById(R.id.play_back_iv);
        mPlayBackIv.setOnClickListener(this);
        if (!ScreenConfig.isShowWxQrCode()) {
            Drawable playerBackBgDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.player_back_icon);
            mPlayBackIv.setImageDrawable(playerBackBgDrawable);
        }
        ProgressBar unzipProgressBar = findViewById(R.id.unzip_progress_bar);
        unzipProgressBar.setVisibility(View.GONE);
        mPauseOrStartIv = findViewById(R.id.pause_start_iv);
        mPauseOrStartIv.setOnClickListener(this);
        mSameScreenRl = findViewById(R.id.same_screen_dialog_top_rl);
        mSameScreenRl.setOnClickListener(this);
        mProgressLl = findViewById(R.id.progress_ll);
        mProgressLl.setVisibility(View.GONE);
        mSeekBar = findViewById(R.id.seek_bar);
        mCurrentPlayTimeTv = findViewById(R.id.current_time_tv);
        mTotalTimeTv = findViewById(R.id.total_time_tv);
        mCurrentPlayTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        mTotalTimeTv.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        // Mode 2 removes the progress listener and disables the seek bar, so the lesson cannot be
        // scrubbed until the replay option in showPreFinishDialog restores both.
        mSeekBar.setOnProgressChangeListener(this);
        if (isTeaAiPreviewCourseMode == 2) {
            mSeekBar.setOnProgressChangeListener(null);
            mSeekBar.setEnabled(false);
        }
        mCurrentPlayTimeTv.setVisibility(View.GONE);
        mTotalTimeTv.setVisibility(View.GONE);
        LinearLayout.LayoutParams seekBarParams = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        seekBarParams.width = Utils.getPixelsFromDp(1);
        mSeekBar.setLayoutParams(seekBarParams);
        llSeekTip = findViewById(R.id.llSeekTip);
        tvTipCurrentTime = findViewById(R.id.tvTipCurrentTime);
        tvTipTotalTime = findViewById(R.id.tvTipTotalTime);
        tvTipCurrentTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        tvTipTotalTime.setTypeface(FontProvider.getTypeface(FontType.DIN_BOLD));
        // Tapping a dot on the bar pauses at the bar's current progress and switches to the play
        // icon.
        mSeekBar.setOnDotClickListener(new DotBubbleSeekBar.OnDotClickListener() {
            @Override
            public void onDotClick(int position) {
                playing = false;
                mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
                mPlayerController.pausePlayer(mSeekBar.getProgress());
            }
        });
        mSeekBar.setOnDotStatusListner(new DotBubbleSeekBar.OnDotStatusListner() {
            @Override
            void onDotSizeChange(int size) {
                // The list button shows the dot count, for example five dots give 打点列表·5, and it
                // hides at zero.
                if (size == 0) {
                    tvDotList.setVisibility(View.GONE);
                } else {
                    tvDotList.setVisibility(View.VISIBLE);
                    tvDotList.setText("打点列表·" + size);
                }
            }

            @Override
            void onProgressDotStatus(int progress, boolean enable) {
                tvDot.setEnabled(enable);
                // Forwarding only on a change keeps setAllBtnEnable from being called on every
                // progress tick.
                if (isCanDot != enable) {
                    MakerCenterManager.getInstance().setAllBtnEnable(enable);
                }
                isCanDot = enable;
            }

            @Override
            void onInitateDot(int type, MarkpointRes markpointRes, boolean isNew, boolean isHistory) {
                super.onInitateDot(type, markpointRes, isNew, isHistory);
                // Preview mode refuses dot actions with a toast.
                if (isPreView) {
                    ToastUtils.showShortSafe("预览模式不能操作！");
                    return;
                }
                // On the begin-class desktop only the resource check runs. A deleted file pauses
                // playback and shows a dialog that resumes on confirm; when the file exists,
                // nothing more happens here.
                if (isBeginClassRoomDeskTop()) {
                    // 判断文本文件是否被删除
                    if (!DotDialogManager.getInstance().isResourceExist(markpointRes)) {
                        pausePlayer();
                        MsgHintDialog msgHintDialog = new MsgHintDialog(AppManager.getAppManager().currentActivity());
                        msgHintDialog.setTitle("打点异常");
                        msgHintDialog.setText("备课文件已删除，请在备课桌面编辑打点后重新发送");
                        msgHintDialog.setConfirm("我知道了");
                        msgHintDialog.setDialogListener(new IDialogListener() {
                            @Override
                            public void onConfirm(String... str) {
                                super.onConfirm(str);
                                resumePlayer();
                            }
                        });
                        msgHintDialog.setCancelable(false);
                        msgHintDialog.show();
                        return;
                    }
                } else {
                    // On other desktops playback pauses and the dot dialog for the current style
                    // opens; its chosen action is handled by onDotClick.
                    pausePlayer();
                    if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                        // 老师端新打点弹框
                        DotDialogManager.getInstance().showNewDotDialog(markpointRes, (action) -> {
                            TeaPreviewRecordActivity.this.onDotClick(action, markpointRes);
                        }, false);
                    } else {
                        DotDialogManager.getInstance().showDotDialog(markpointRes, (action) -> {
                            TeaPreviewRecordActivity.this.onDotClick(action, markpointRes);
                        });
                    }
                }
            }
        });
        // Bubble hints on the bar appear only on the begin-class desktop.
        mSeekBar.setShowHint(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()
                .equals(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()));
        // Starts with single taps allowed to toggle the progress layout.
        initTouchListener();
    }

    /**
     * Action 0 opens the dot. In style 1 that is a preview recorder; otherwise it is the editor at
     * the dot's offset, after the aspect check. The progress layout is then hidden unless the
     * aspect check returned early. Action 1 resumes playback and action 2 deletes the dot; other
     * values do nothing.
     */
    public void onDotClick(int action, MarkpointRes markpointRes) {
        if (action == 0) {
            if (ClassRoomConfig.getInstance().getDotStyle() == 1) {
                MakerCenterManager.getInstance().setEnableShowToolsView(false);
                MakerCenterManager.getInstance().previewRecordDot(markpointRes);
            } else {
                if (checkWidthAndHeight()) {
                    return;
                }
                if (markpointRes != null && mSeekBar != null) {
                    DotManager.getInstance().showDot(mTaskId, markpointRes.getOffset(), markpointRes, mSeekBar.getDotBeanList());
                }
            }
            if (mProgressLl != null) {
                mProgressLl.setVisibility(View.GONE);
            }
        } else if (action == 1) {
            // 继续打点就是继续播放
            resumePlayer();
        } else if (action == 2) {
            removeDot(markpointRes);
        }
    }

    private boolean isBeginClassRoomDeskTop() {
        return ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()
                .equals(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
    }

    /**
     * Ends the masked state set by setMaskNotCanTouch, and gives the progress layout a listener
     * that returns true for every touch on it.
     */
    private void initTouchListener() {
        FrameLayout frameLayout = findViewById(R.id.frame_layout);
        isAllowClick = true;
        mProgressLl.setOnTouchListener((View v, MotionEvent event) -> {
            return true;//会拦截手势操作，手势将失效
        });
    }

    private void jump2SynActivity() {
        // The sync player gets the same path, source and task, the current seek position and the
        // dot list. taskStatus is copied from this screen's intent, with 2 as the default.
        Intent data = new Intent();
        data.putExtra("path", mPath);
        data.putExtra("sourceId", mSourceId);
        data.putExtra("taskStatus", getIntent().getIntExtra("taskStatus", 2));
        data.putExtra("taskId", mTaskId);
        data.putExtra("progress", mSeekBar.getProgress());
        // The cast needs the list object to be Serializable at runtime, or putExtra cannot store
        // it.
        data.putExtra("dot_info", (Serializable) mSeekBar.getDotBeanList());
        XHActivityUtil.startActivity(TeaPreviewRecordActivity.this, SynTeaPlayerActivity.class, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics are tracked per task id and cleared again in onPause.
        if (!TextUtils.isEmpty(mTaskId)) {
            OnQuickChoiceEventHelper.getInstance().doCheckStatisticTeaShow(mTaskId);
        }
    }

    /**
     * Sets the playing flag to true so it matches the resumed playback.
     */
    private void resumePlayer() {
        HLog.d(TAG, "resumePlayer: ");
        // Besides setting the flag, resuming brings back the progress layout and the dot hints,
        // which the dot flows hide.
        playing = true;
        //播放时 显示分类布局.以及打点提示
        showProgressLayout();
        showDotHint(true);
        mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
        mPlayerController.resumePlayer();
    }

    /**
     * An optional first argument is a position passed to the controller's pausePlayer(int), and
     * any further arguments are ignored; with no argument the player pauses where it is.
     */
    private void pausePlayer(Integer... args) {
        HLog.d(TAG, "pausePlayer: arg=" + args);
        playing = false;
        mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
        if (args.length > 0) {
            HLog.d(TAG, " 暂停进度: " + args[0]);
            mPlayerController.pausePlayer(args[0]);
        } else {
            mPlayerController.pausePlayer();
        }
    }

    private void showCurrentProgressTip() {
        mSeekBar.post(() -> mProgressLl.getVisibility());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from pausing or saving is caught and printed, including the
        // RuntimeException that saveProgress throws on bad JSON, so the statistics clear below
        // still runs.
        try {
            if (getPlayerView() != null) {
                pausePlayer();
            }
            saveProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the floating tip. Player-driven progress from onProgressChange
        // leaves it untouched.
        if (fromUser) {
            tvTipCurrentTime.setText(TimeUtil.getGapTime(progress));
            tvTipTotalTime.setText(" / " + TimeUtil.getGapTime(seekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging shows the tip, swaps in the drag-state track and thumb, and pauses the
        // controller without clearing playing. onStopTrackingTouch can therefore resume if
        // playback was running before.
        llSeekTip.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams seekBarParams = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        mSeekBar.setLayoutParams(seekBarParams);
        mSeekBar.setProgressDrawable(getDrawable(R.drawable.player_tea_seekbar_6_bg));
        mSeekBar.setThumb(getDrawable(R.drawable.player_tea_seekbar_thumb_bg));
        mPlayerController.pausePlayer();
    }

    private long lastClickTime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down within 200 ms of the last accepted down, or of the last up or cancel, is
        // swallowed with a toast, and so is any down while the controller is rendering. For
        // example, after an up at 1000 ms a down at 1150 is refused, and that gesture's own up
        // then starts the 200 ms wait again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            final long curr = System.currentTimeMillis();
            if (curr - lastClickTime <= MIN_CLICK_DELAY_TIME) {
                ToastUtils.showShortSafe("点击太快，请稍后");
                return true;
            }
            if (mPlayerController != null && mPlayerController.isInRendering()) {
                ToastUtils.showShortSafe("点击太快，请稍后");
                return true;
            }
            lastClickTime = curr;
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // 确保间隔的一致
            lastClickTime = System.currentTimeMillis();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The end of a drag restores the normal drawables and seeks: if playing, playback
        // continues from the new position; if paused, it stays paused there with the play icon.
        llSeekTip.setVisibility(View.GONE);
        LinearLayout.LayoutParams seekBarParams = (LinearLayout.LayoutParams) mSeekBar.getLayoutParams();
        mSeekBar.setLayoutParams(seekBarParams);
        mSeekBar.setProgressDrawable(getDrawable(R.drawable.player_tea_seekbar_bg));
        mSeekBar.setThumb(null);
        if (playing) {
            mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
            mPlayerController.startPlayer(seekBar.getProgress());
        } else {
            mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
            mPlayerController.pausePlayer(seekBar.getProgress());
        }
        // Reports the seek bar interaction to the analytics SDK as a click.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Override
    public void onUnZipCwpProcess(int progress) {
        HLog.d(TAG, "onUnZipCwpProcess: progress=" + progress);
    }

    /**
     * Both loading paths end here. The controller's preparation then reports through
     * onPrepareStart and onPrepareComplete.
     */
    @Override
    public void onUnZipCwpComplete(String path) {
        HLog.d(TAG, "onUnZipCwpComplete 解压后的目录: " + path);
        mPlayerController.initCourse(path);
    }

    @Override
    public void onUnZipCwpError(String path, String error) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("课件解压失败！");
        HLog.d(TAG, "TeaPreviewRecordActivity 课件解压失败!");
        showFailed("课件解压失败!");
    }

    /**
     * The progress dialog shown here is hidden by get_dot_list or its failure for the two dot
     * roles, and in onPrepareComplete for the others.
     */
    @Override
    public void onPrepareStart() {
        HLog.d(TAG, "onPrepareStart: ");
        CommonDialogHelper.getInstance().showProgress(false);
    }

    /**
     * Runs once the course is ready. It hides the spinner, shows the progress layout and fetches
     * dots for the two dot roles or else ends the progress dialog. It then sizes the player area,
     * sets the volume and the bar maximum, and decides whether to start.
     */
    @Override
    public void onPrepareComplete() {
        HLog.d(TAG, "onPrepareComplete: ");
        if (playerProgressBar != null) {
            playerProgressBar.setVisibility(View.GONE);
        }
        // The controller is null after onDestroy, so a late callback stops here.
        if (mPlayerController == null) {
            return;
        }
        isProgressLayoutShow = true;
        mProgressLl.setVisibility(View.VISIBLE);
        int duration = mPlayerController.getDuration();
        // 百分云 或者老师打点弹出的情况下 获取打点信息
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp() ||
                RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            DotListManager.getInstance().getDotList(mTaskId, duration);
        } else {
            CommonDialogHelper.getInstance().hideProgress();
        }
        initPlayerViewWidthAndHeight();
        if (!(RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp())) {
            // Volume is set to 6.0f except for the two named apps.
            mPlayerController.setVolume(6.0f);
        }
        HLog.d(TAG, "放大系数 ： 6.0");
        HLog.d(TAG, "onPrepareComplete 完成: " + duration);
        mSeekBar.setMax(duration);
        mTotalTimeTv.setText(TimeUtil.getGapTime(duration));
        // 预览课件时第一次进页面的时候不自动播放
        if (currentProgress == 0 && isTeaAiPreviewCourseMode == 0) {
            playing = false;
            mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
        } else {
            // Otherwise playback starts from currentProgress after 200 ms. For example, a progress
            // extra of 90000 starts at 90000, and mode 2 with progress 0 starts at 0.
            mTotalTimeTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayerController == null) {
                        return;
                    }
                    playing = true;
                    mPauseOrStartIv.setImageResource(R.drawable.player_pause_icon);
                    mPlayerController.startPlayer(currentProgress);
                }
            }, 200L);
        }
    }

    /**
     * Scaled size of the player area, set in initPlayerViewWidthAndHeight and passed to the dot
     * tools; both stay 0 until the player has prepared.
     */
    private int mTeaRealWidth, mTeaRealHeight;

    /**
     * Fits the course inside the screen and keeps its aspect ratio by using the smaller of the two
     * scales. Example: a 1920x1200 screen and a 1280x720 course give scales 1.5 and 1.667, so 1.5
     * is used and the area becomes 1920x1080.
     */
    private void initPlayerViewWidthAndHeight() {
        int teaHeight = SimpleCommonUtils.getRealHeight();
        int teaWidth = SimpleCommonUtils.getRealWidth();
        int[] courseWidthHeight = mPlayerController.getCourseWidthHeight();
        HLog.d(TAG, "teaPreview 课件的宽高 courseWidthHeight[0]: " + courseWidthHeight[0] + " 高courseWidthHeight[1]: " + courseWidthHeight[1]);
        float scaleWidth = 1.0f * teaWidth / courseWidthHeight[0];
        float scaleHeight = 1.0f * teaHeight / courseWidthHeight[1];
        float scaleSize = Math.min(scaleWidth, scaleHeight);
        mTeaRealWidth = (int) (scaleSize * courseWidthHeight[0]);
        mTeaRealHeight = (int) (scaleSize * courseWidthHeight[1]);
        HLog.d(TAG, "teaPreview mTeaRealWidth： " + mTeaRealWidth + " mTeaRealHeight： " + mTeaRealHeight + " scaleSize：  " + scaleSize);
        ViewGroup.LayoutParams layoutParams = mRlContent.getLayoutParams();
        // Missing params get a wrap_content default, and both sizes are then overwritten.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = mTeaRealHeight;
        layoutParams.width = mTeaRealWidth;
        HLog.d(TAG, "teaPreview setArea 老师原来高=" + teaHeight + " 原来宽=" + teaWidth);
        HLog.d(TAG, "teaPreview setArea 老师现在高=" + mTeaRealHeight + " 现在宽=" + mTeaRealWidth);
        mRlContent.setLayoutParams(layoutParams);
    }

    /**
     * Player progress keeps currentProgress up to date for saveProgress and moves the bar and the
     * time text along.
     */
    @Override
    public void onProgressChange(int progress) {
        currentProgress = progress;
        mCurrentPlayTimeTv.setText(TimeUtil.getGapTime(progress));
        mSeekBar.setProgress(progress);
    }

    /**
     * At the end of playback the icon returns to play. In mode 2 the finish dialog opens unless
     * replay was already chosen.
     */
    @Override
    public void onPlayComplete() {
        HLog.d(TAG, "播放完成");
        playing = false;
        mPauseOrStartIv.setImageResource(R.drawable.player_play_icon);
        if (isTeaAiPreviewCourseMode == 2 && !isStudyAgain) {
            showPreFinishDialog();
        }
    }

    /**
     * Option 0 replays: it resets currentProgress, sets isStudyAgain, unlocks the seek bar, and
     * togglePauseOrResume flips playing from false to true, which resumes the controller. Option 1
     * ends the preview. null is returned in place of Kotlin's Unit.
     */
    private void showPreFinishDialog() {
        final CourseStudyTipDialog courseStudyTipDialog = new CourseStudyTipDialog(0);
        courseStudyTipDialog.setOnClick(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer opIndex) {
                if (opIndex == 0) {
                    currentProgress = 0;
                    isStudyAgain = true;
                    mSeekBar.setEnabled(true);
                    mSeekBar.setOnProgressChangeListener(TeaPreviewRecordActivity.this);
                    //重新预习
                    togglePauseOrResume();
                } else if (opIndex == 1) {
                    previewNextTask();
                }
                return null;
            }
        });
        courseStudyTipDialog.removeAndShowDialog("CourseStudyTipDialog2");
    }

    private void previewNextTask() {
        finish();
    }

    /**
     * On destroy, the preview time report is sent with the seek bar maximum as the total duration,
     * or 0 without a bar. The floating layout is hidden and mode 2 asks for the next task.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(mTaskId)) {
            // Both values are uptime readings, so only the difference between them is meaningful.
            preViewEndTime = SystemClock.uptimeMillis();
            Map<String, Object> params = new HashMap<>();
            params.put("previewStartTime", preViewStartTime);
            params.put("preViewEndTime", preViewEndTime);
            params.put("taskId", mTaskId);
            params.put("totalDuration", (long) (mSeekBar == null ? 0 : mSeekBar.getMax()));
            ContextMessage.sendMsg("action_tea_report_preview_course_time", params);
        }
        hideFloatLayout();
        if (isTeaAiPreviewCourseMode == 2) {
            ContextMessage.sendMsg("tea_pre_view_finish_task_next_task", mTaskId);
        }
        // Undoes the new dot setup from init: buttons are re-enabled, new dot mode is left, and
        // both listeners are unregistered.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            MakerCenterManager.getInstance().setAllBtnEnable(true);
            MakerCenterManager.getInstance().setIsNewDot(false);
            MakerCenterManager.getInstance().removeNewDotIsEnableListener(changedToolsStatusListener);
            MakerCenterManager.getInstance().removeNewDotToolsStatusListener(newDotToolsStatusListener);
        }
        if (videoPlayerMode()) {
            ((ExoPlayerController) mPlayerController).release();
        }
        // Fields are cleared after release, so callbacks that check mPlayerController for null,
        // such as onPrepareComplete and its delayed start, stop early.
        playerTextureView = null;
        mPlayerView = null;
        mPlayerController = null;
        mRlContent = null;
        gestureListener = null;
    }

    private void hideFloatLayout() {
        if (mFloatLayout != null) {
            mFloatLayout.hide();
            mFloatLayout = null;
        }
    }

    /**
     * Saves only in mode 2. The cached JSON study record is read, its currentProgress is replaced
     * with the latest player position, and it is written back under the same key. A JSONException
     * is rethrown unchecked and caught by onPause.
     */
    private void saveProgress() {
        if (isTeaAiPreviewCourseMode != 2) {
            return;
        }
        String preViewInfo = DiskLruCacheHelper.getInstance().getAsString("tea_pre_view_study_info");
        try {
            JSONObject jsonObject = new JSONObject(preViewInfo);
            jsonObject.put("currentProgress", currentProgress);
            DiskLruCacheHelper.getInstance().put("tea_pre_view_study_info", jsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shown only in video mode; gestures on it go to gestureListener.
     */
    GestureFrameLayout mGestureFrameLayout;
    /**
     * 单击切换进度布局的显示和隐藏
     */
    private GestureController.SimpleOnGestureListener gestureListener = new GestureController.SimpleOnGestureListener() {
        // Returning isAllowClick tells the gesture controller whether the tap was consumed, so
        // taps in the masked state are not consumed.
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (isAllowClick) {
                if (mProgressLl.getVisibility() == View.GONE) {
                    mProgressLl.setVisibility(View.VISIBLE);
                    showDotHint(true);
                } else {
                    mProgressLl.setVisibility(View.GONE);
                    showDotHint(false);
                }
            }
            return isAllowClick;
        }
    };

    /**
     * One-shot render listener for replacing a dot. It carries the mark id, the list position and
     * the offset, which are reported with the capture.
     */
    class PlayRenderListener implements IPlayerOnRenderingListener {
        String cwpMarkpointId;
        int position;
        int offset;

        public PlayRenderListener(String cwpMarkpointId, int position, int offset) {
            this.cwpMarkpointId = cwpMarkpointId;
            this.position = position;
            this.offset = offset;
        }

        @Override
        public void onStartRending() {

        }

        @Override
        public void onStopRending() {
            // It is unregistered first so later renders do not trigger another capture; the
            // capture then runs 100 ms after rendering has stopped.
            mPlayerController.setPlayerOnRenderingListener(null);
            getContentView().postDelayed(() -> {
                View playerView = getPlayerView();
                HLog.d(TAG, "替换打点 playerView 宽高： " + playerView.getWidth() + "--" + playerView.getHeight());
                savePlayerViewBitmap(playerView, new IScreenshotAndParseWebpResultObserver() {
                    @Override
                    public void onSuccessResult(String imageLocalPath) {
                        HLog.d(TAG, "替换打点截图ok imageLocalPath： " + imageLocalPath);
                        MakerCenterManager.getInstance().screenShotSuccess(imageLocalPath, cwpMarkpointId, position, offset);
                    }

                    @Override
                    public void onFailedResult(String errMsg) {
                        HLog.d(TAG, "替换打点截图失败errMsg: " + errMsg);
                        ToastUtils.showShort("替换打点截图失败，请重试");
                        // A failed capture reports the list position back to MakerCenterManager
                        // and ends the progress dialog opened by the replace listener's
                        // screenShot.
                        MakerCenterManager.getInstance().screenShotFailed(position);
                        CommonDialogHelper.getInstance().hideProgress();
                    }
                });
            }, 100L);
        }
    }

}
