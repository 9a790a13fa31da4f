/*
 * Coordinates the player controller, the player screen and socket messages to students and the big
 * screen. The intent supplies the task, path, start position and auto-sync flag. init and
 * setControllerListener wire up the controller, and initCourse loads the course. The prepare
 * callback then starts the sync and either plays from the start position or pauses there.
 * isPlaying, mCurrentProgress and mSpeed are the state every outgoing SpeedBean is built from.
 * mStatus decides whether play state goes to all students, while the big screen gets it whenever
 * its user id is positive. onDestroy undoes the wiring and resets the state.
 */
package com.xh.teasynplayer.tea.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.business_module.synchronous.synplayer.bean.SpeedBean;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.presenter.IPlayerController;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.common.utils.TeaCwpUnzipUntil;
import com.xh.teasynplayer.tea.manager.TeaPlayerHelper;
import com.xh.teasynplayer.tea.model.TeaSynPlayerModel;
import com.xh.teasynplayer.tea.ui.SynTeaPlayerActivity;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.io.File;

/**
 * Teacher side of a synchronized courseware: drives the player and keeps the students' devices
 * (and the big screen) in step. Once the course is prepared the sync starts (message 102 from the
 * screen); afterwards play state, position and speed go out as messages. While the sync is
 * unlocked the students are free and only the big screen follows. A class tool that starts pauses
 * the playback.
 */
public class SynTeaPlayPresenter implements ISynTeaPlayPresenter {
    private static final String TAG = "SynTeaPlayPresenter";

    /**
     * Play state (SpeedBean: play flag and position).
     */
    public static final int TYPE_PLAY_STATE = 103;
    /**
     * Position (SpeedBean: progress).
     */
    public static final int TYPE_PROGRESS = 104;
    /**
     * Speed (SpeedBean: speed).
     */
    public static final int TYPE_SPEED = 105;
    /**
     * Sync locked (data "1") or unlocked ("0").
     */
    public static final int TYPE_LOCK = 107;
    /**
     * Explanation of the synchronized courseware (data: the sync bean).
     */
    public static final int TYPE_EXPLAIN = 625;

    /**
     * mStatus values: not started until the course is prepared, synced after that, and unlocked
     * while students play freely. Only STATUS_SYN sends play state to all students.
     */
    public static final int STATUS_NOT_START = 0;
    public static final int STATUS_SYN = 1;
    public static final int STATUS_UNLOCK = 2;

    private SynTeaPlayerActivity mView;
    private IPlayerController mPlayerController;
    private String mTaskId;
    private String mPath;
    private String mSourceId;
    /**
     * Holds the position every outgoing SpeedBean carries. It is updated by player progress, seeks
     * and reached dots, and it starts from the intent.
     */
    private int mCurrentProgress;
    private int mStatus = STATUS_NOT_START;
    private boolean isPlaying;
    private boolean isPlayFinish;
    private boolean isStartSyn;
    /**
     * Whether to play as soon as the course is prepared. It comes from the intent and initCourse
     * overwrites it.
     */
    private boolean isAutoSyn;
    private boolean isEyeOpen;
    /**
     * isEyeOpen ignores repeated calls, and isEyeResume records whether playback was running when
     * the break began.
     */
    private boolean isEyeResume;
    /**
     * Holds the speed sent in every SpeedBean; only the two speed senders change it.
     */
    private float mSpeed = 1f;

    /**
     * Playback pauses only when a tool reaches status 1 while playing. Other statuses, or a tool
     * starting while already paused, change nothing.
     */
    private final TeaPlayerHelper.OnToolsChangeListener mToolsChangeListener = (toolsType, toolsStatus) -> {
        if (toolsStatus != null && toolsStatus.getStatus() == 1 && isPlaying) {
            HLog.d(TAG, "tool " + toolsType + " started: pause");
            prePausePlayer();
            // prePausePlayer has already cleared isPlaying. This call tells the students (while
            // synced) and the big screen.
            sendPauseMsg(false);
        }
    };

    public SynTeaPlayPresenter(SynTeaPlayerActivity view) {
        mView = view;
    }

    @Override
    public void init(IPlayerController iPlayerController) {
        mPlayerController = iPlayerController;
        // Registered here and removed in onDestroy. Until that removal, the singleton's listener
        // list keeps a reference to this presenter.
        TeaPlayerHelper.getInstance().addToolsChangeListener(mToolsChangeListener);
    }

    @Override
    public void getIntent(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
        mPath = intent.getStringExtra("path");
        mSourceId = intent.getStringExtra("sourceId");
        // Start position; it is 0 when the intent has none.
        mCurrentProgress = intent.getIntExtra("progress", 0);
        isAutoSyn = intent.getBooleanExtra("isAutoSyn", false);
    }

    @Override
    public void setControllerListener() {
        // Must run after init. Before init there is no controller, no callbacks are set, and the
        // sync never starts.
        if (mPlayerController == null) {
            return;
        }
        mPlayerController.setPlayerPrepareCallBack(new IPlayerPrepareListener() {
            @Override
            public void onPrepareStart() {
            }

            @Override
            public void onPrepareComplete() {
                onCoursePrepared();
            }
        });
        mPlayerController.setPlayerProgressChangeCallBack(new IPlayerProgressChangeListener() {
            @Override
            public void onProgressChange(int progress) {
                // Progress callbacks only update the field and the screen. Nothing is sent here;
                // the position goes out with later messages.
                mCurrentProgress = progress;
                if (mView != null) {
                    mView.updateProgress(progress, TimeUtil.getGapTime(progress));
                }
            }

            @Override
            public void onPlayComplete() {
                // At the end of the course, students get a pause only while synced, and the big
                // screen always gets one if it is set. isPlayFinish stops continueSyn from
                // resuming.
                isPlaying = false;
                isPlayFinish = true;
                if (mView != null) {
                    mView.setPlayingFinished();
                }
                sendStateToBigScreen(false);
                if (mStatus == STATUS_SYN) {
                    sendPlayState(false, -1);
                }
            }
        });
    }

    private void onCoursePrepared() {
        // Both are null after onDestroy, so a late prepare callback does nothing.
        if (mView == null || mPlayerController == null) {
            return;
        }
        int duration = mPlayerController.getDuration();
        mView.initProgressMax(duration, TimeUtil.getGapTime(duration));
        mView.initSynInfo();
        mView.setProgressVisibility(true);
        mView.setSynHeadBarStatus(true);
        mView.startPlayerSyn();
        // From here on, sendExplainState sends, and play state goes to all students.
        isStartSyn = true;
        mStatus = STATUS_SYN;
        if (isAutoSyn) {
            isPlayFinish = false;
            // With auto sync, playback starts from the start position and is announced. Otherwise
            // the player holds paused at that position and nothing is sent.
            mPlayerController.startPlayer(mCurrentProgress);
            isPlaying = true;
            mView.togglePauseOrPlayingIcon(true);
            sendPauseMsg(true);
        } else {
            mPlayerController.pausePlayer(mCurrentProgress);
        }
    }

    /**
     * Plays the courseware unzipped in the download folder (as the preview left it), unzipping the
     * package first when needed.
     */
    @Override
    public void initCourse(boolean isAutoSyn) {
        this.isAutoSyn = isAutoSyn;
        if (mPlayerController == null || TextUtils.isEmpty(mPath)) {
            return;
        }
        // A directory plays as it is. A file counts as a package whose unzip folder is the
        // download path plus the name without its last extension, so c.zip gives the download path
        // followed by c. A name whose only dot is its first character keeps its full name.
        File source = new File(mPath);
        if (source.isDirectory()) {
            mPlayerController.initCourse(mPath);
            return;
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String unzipPath = FilePathUtil.getDownLoadPath() + (dot > 0 ? name.substring(0, dot) : name);
        // An existing unzip folder is reused. A path that is neither a directory nor a file also
        // goes straight to the unzip folder, without unzipping.
        if (new File(unzipPath).isDirectory() || !source.isFile()) {
            mPlayerController.initCourse(unzipPath);
            return;
        }
        // Unzipping runs on a background executor, and both results are posted to the main
        // handler. The course starts only if the controller still exists by then, that is, if
        // onDestroy has not run.
        Utils.mostExecutor.execute(() -> TeaCwpUnzipUntil.unZip(mPath, unzipPath, new TeaCwpUnzipUntil.OnUnZipCwpListener() {
            @Override
            public void onUnZipCwpProcess(int progress) {
            }

            @Override
            public void onUnZipCwpComplete(String path) {
                Utils.sHandler.post(() -> {
                    if (mPlayerController != null) {
                        mPlayerController.initCourse(path);
                    }
                });
            }

            @Override
            public void onUnZipCwpError(String path, String error) {
                HLog.d(TAG, "unzip failed: " + error);
                // After an error the course is never loaded, so neither the prepare callback nor
                // the sync happens.
                Utils.sHandler.post(() -> ToastUtils.showShort("课件解压失败！"));
            }
        }));
    }

    /**
     * The dots came with the screen's intent; nothing else is fetched for the synchronized player.
     */
    @Override
    public void checkGetGotList(boolean isAutoSyn) {
        if (mView != null) {
            // Passes whether the desktop where the class began is the one at the current pager
            // position. A null begin id gives false.
            mView.initSeekBarPopInfo(ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId() != null
                    && ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()
                    .equals(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()));
        }
    }

    @Override
    public void prePausePlayer() {
        if (mPlayerController != null) {
            mPlayerController.pausePlayer();
        }
        // Clears isPlaying and the icon even without a controller, but sends nothing; callers send
        // the messages themselves.
        isPlaying = false;
        if (mView != null) {
            mView.togglePauseOrPlayingIcon(false);
        }
    }

    /**
     * Playback reached a dot: the player stops there and the students are told.
     */
    @Override
    public void onAutoStartDot(int index, MarkpointRes markpoint, boolean cancelInitate, boolean isAuto) {
        // With cancelInitate set or a null dot, nothing happens.
        if (cancelInitate || markpoint == null) {
            return;
        }
        HLog.d(TAG, "dot reached: " + markpoint);
        if (mPlayerController != null) {
            // Pauses at the dot's exact offset and stores it, so the messages that follow carry
            // the dot's position rather than the last progress callback.
            mPlayerController.pausePlayer(markpoint.getOffset());
        }
        mCurrentProgress = markpoint.getOffset();
        isPlaying = false;
        if (mView != null) {
            mView.togglePauseOrPlayingIcon(false);
        }
        sendPauseMsg(false);
    }

    /**
     * Tells everyone whether the courseware plays, and where.
     */
    public void sendPauseMsg(boolean isPlay) {
        // isPlaying is set before sending, so this SpeedBean and later messages agree.
        isPlaying = isPlay;
        if (mStatus == STATUS_SYN) {
            sendPlayState(isPlay, -1);
        }
        sendStateToBigScreen(isPlay);
    }

    private void sendPlayState(boolean isPlay, int userId) {
        SocketMessage message = new SocketMessage();
        message.setMessageType(TYPE_PLAY_STATE);
        message.setDataBean(new SpeedBean(mSpeed, isPlay, mCurrentProgress));
        message.setMessageCreateByWwz();
        // -1 sends to everyone; any other id goes to that student only.
        if (userId == -1) {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        } else {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, userId);
        }
    }

    @Override
    public void sendStateToBigScreen(boolean playState) {
        int bigScreen = ClassRoomConfig.getInstance().getBigScreenUserId();
        // A big screen user id of 0 or less means none is set, so nothing is sent.
        if (bigScreen <= 0) {
            return;
        }
        SocketMessage message = new SocketMessage();
        message.setMessageType(TYPE_PLAY_STATE);
        message.setDataBean(new SpeedBean(mSpeed, playState, mCurrentProgress));
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, bigScreen);
    }

    @Override
    public void sendProgressToBigScreen(int progress) {
        int bigScreen = ClassRoomConfig.getInstance().getBigScreenUserId();
        if (bigScreen <= 0) {
            return;
        }
        SocketMessage message = new SocketMessage();
        message.setMessageType(TYPE_PROGRESS);
        // Carries the given progress rather than the field; updateProgress sets both to the same
        // value.
        message.setDataBean(new SpeedBean(mSpeed, isPlaying, progress));
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, bigScreen);
    }

    /**
     * The teacher locks the sync again: the students jump to the teacher's position and follow.
     */
    public void continueSyn(boolean isAdvance) {
        // Sends the lock first, then the position to all, then the play state, in that order.
        mStatus = STATUS_SYN;
        sendLock(true);
        SocketMessage message = new SocketMessage();
        message.setMessageType(TYPE_PROGRESS);
        message.setDataBean(new SpeedBean(mSpeed, isPlaying, mCurrentProgress));
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        // Resumes only when asked, while paused and not finished. A finished course is announced
        // as paused.
        if (isAdvance && mPlayerController != null && !isPlaying && !isPlayFinish) {
            mPlayerController.resumePlayer();
            isPlaying = true;
        }
        sendPlayState(isPlaying, -1);
    }

    /**
     * The teacher unlocks the sync: the students may play on their own.
     */
    public void unLockSyn() {
        // Unlocking always pauses the teacher and tells the big screen it stopped before sending
        // lock 0. No play state goes to students.
        mStatus = STATUS_UNLOCK;
        prePausePlayer();
        sendStateToBigScreen(false);
        sendLock(false);
    }

    private void sendLock(boolean lock) {
        SocketMessage message = new SocketMessage();
        message.setMessageType(TYPE_LOCK);
        message.setDataString(lock ? "1" : "0");
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * Eye-care break: playback pauses while it is shown and goes on afterwards if it played.
     */
    public void openEye(boolean isOpen) {
        // A repeated call with the same value does nothing, so a second open cannot overwrite
        // isEyeResume with false.
        if (isOpen == isEyeOpen) {
            return;
        }
        isEyeOpen = isOpen;
        if (isOpen) {
            isEyeResume = isPlaying;
            prePausePlayer();
            sendPauseMsg(false);
        } else if (isEyeResume && mPlayerController != null) {
            mPlayerController.resumePlayer();
            if (mView != null) {
                mView.togglePauseOrPlayingIcon(true);
            }
            sendPauseMsg(true);
        }
    }

    @Override
    public void sendExplainState() {
        // Before the course is prepared there is nothing to report.
        if (!isStartSyn) {
            return;
        }
        sendPlayState(isPlaying, -1);
    }

    @Override
    public void sendSingleStuState(String stuId) {
        // The student id arrives as text; ids that don't parse, or parse to 0 or less, are
        // ignored.
        int userId = parseId(stuId);
        if (userId > 0) {
            sendPlayState(isPlaying, userId);
        }
    }

    @Override
    public void updateProgress(int progress, String time) {
        mCurrentProgress = progress;
        if (mView != null) {
            mView.updateProgress(progress, time);
        }
        // Only the big screen gets the new position here; students don't.
        sendProgressToBigScreen(progress);
    }

    @Override
    public void sendSpeedToAll(float playSpeed) {
        mSpeed = playSpeed;
        SocketMessage message = new SocketMessage();
        message.setMessageType(TYPE_SPEED);
        message.setDataBean(new SpeedBean(playSpeed, isPlaying, mCurrentProgress));
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    @Override
    public void sendSpeedToStu(float playSpeed, String stuId) {
        // The speed is stored before the id check, so even an invalid id changes the speed that
        // later messages carry.
        mSpeed = playSpeed;
        int userId = parseId(stuId);
        if (userId <= 0) {
            return;
        }
        SocketMessage message = new SocketMessage();
        message.setMessageType(TYPE_SPEED);
        message.setDataBean(new SpeedBean(playSpeed, isPlaying, mCurrentProgress));
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, userId);
    }

    private int parseId(String id) {
        try {
            // trim allows spaces around the id. Null or non-numeric text throws and gives -1.
            return Integer.parseInt(id.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public void setPlayFinish(boolean isFinish) {
        isPlayFinish = isFinish;
    }

    @Override
    public boolean isPlayingFinished() {
        return isPlayFinish;
    }

    @Override
    public int getCurrentProgress() {
        return mCurrentProgress;
    }

    public void setCurrentProgress(int progress) {
        mCurrentProgress = progress;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public boolean isStartSyn() {
        return isStartSyn;
    }

    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public void onDestroy() {
        TeaPlayerHelper.getInstance().removeToolsChangeListener(mToolsChangeListener);
        // Resets the singleton's stopping flag so the next player screen can be stopped again.
        TeaSynPlayerModel.getInstance().clearAll();
        if (mPlayerController != null) {
            mPlayerController.pausePlayer();
            // Removing the callbacks keeps the controller from calling into this presenter after
            // destroy.
            mPlayerController.setPlayerPrepareCallBack(null);
            mPlayerController.setPlayerProgressChangeCallBack(null);
        }
        isStartSyn = false;
        isPlaying = false;
        mStatus = STATUS_NOT_START;
        // With the controller and view null, late callbacks and posted tasks return early.
        mPlayerController = null;
        mView = null;
    }
}
