package com.xh.signtip;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.signtip.listener.OnTimeHelper;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Classroom state for the end-of-class sign tip. Classroom desktops enter a classroom here; the home
 * page leaves it whenever it comes back to the front.
 */
public class SignTipTeaManager {

    private static final SignTipTeaManager INSTANCE = new SignTipTeaManager();

    public static SignTipTeaManager getInstance() {
        return INSTANCE;
    }

    private SignTipTeaManager() {
    }

    private final List<OnSignTimeHelper.OnSignTimeListener> mSignListeners = new CopyOnWriteArrayList<>();
    private final List<OnTimeHelper.OnTimeListener> mTimeListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mClassroomId;
    private boolean isSetClassTime;
    private int mAttendClass;
    private boolean isExistSignOutInProgress;
    /**
     * When the set end of the class is reached (ms); 0 when there is none.
     */
    private long mEndTime;
    /**
     * When this class (this run) began (ms), from the length it had already run.
     */
    private long mClassStartTime;
    /**
     * The end-class sign being requested: its tag and whether the desktop closes afterwards.
     */
    private String mEndSignTag;
    private boolean isExitAfterSign;

    /**
     * Takes the class time of the classroom's latest detail and starts the countdown to the set
     * end while the class runs.
     *
     * @param isNotSetClassTime  no end time was set for the class
     * @param attendClass        1 in class, 2 over, 3 paused, else not started
     * @param remainSecond       seconds left until the set end
     * @param recentLength       how long (ms) the class has run so far
     */
    public void enterClassRoom(String classroomId, boolean isNotSetClassTime, int attendClass,
                               boolean existSignOutInProgress, long remainSecond, int signType, long delayTime,
                               long classLength, long totalLength, long recentLength, long intervalSecond,
                               long timeLimit) {
        mClassroomId = classroomId;
        isSetClassTime = !isNotSetClassTime;
        mAttendClass = attendClass;
        isExistSignOutInProgress = existSignOutInProgress;
        mClassStartTime = System.currentTimeMillis() - Math.max(0, recentLength);
        mHandler.removeCallbacksAndMessages(null);
        mEndTime = isSetClassTime && attendClass == 1 && remainSecond > 0
                ? System.currentTimeMillis() + remainSecond * 1000 : 0;
        tick();
    }

    private void tick() {
        long remain = getRemainSecond();
        boolean show = isShowEndClassTime();
        for (OnTimeHelper.OnTimeListener listener : mTimeListeners) {
            listener.onTime(show, true, remain);
        }
        if (show) {
            mHandler.postDelayed(this::tick, 1000);
        }
    }

    private long getRemainSecond() {
        return mEndTime <= 0 ? 0 : Math.max(0, (mEndTime - System.currentTimeMillis() + 999) / 1000);
    }

    /**
     * A class is in progress in the entered classroom.
     */
    public boolean isClassDoing() {
        return !TextUtils.isEmpty(mClassroomId) && mAttendClass == 1;
    }

    /**
     * The countdown to the set end of the class is shown.
     */
    public boolean isShowEndClassTime() {
        return isClassDoing() && isSetClassTime && getRemainSecond() > 0;
    }

    /**
     * How long the class has run, as H:MM:SS.
     */
    public String getNowTime() {
        long seconds = isClassDoing() ? Math.max(0, (System.currentTimeMillis() - mClassStartTime) / 1000) : 0;
        return String.format(Locale.ROOT, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * The teacher ends the class: the desktop is asked to create the end-class sign (type 2).
     *
     * @param isExit the desktop closes once the sign is created
     */
    public void requestCreateEndSign(boolean isExit) {
        mEndSignTag = UUID.randomUUID().toString();
        isExitAfterSign = isExit;
        for (OnSignTimeHelper.OnSignTimeListener listener : mSignListeners) {
            if (listener.onSign(2, null, mEndSignTag, false)) {
                break;
            }
        }
    }

    /**
     * The server's end-sign timer ran out: the end-class sign must be created now.
     */
    public void requestEndSign() {
        mEndSignTag = UUID.randomUUID().toString();
        isExitAfterSign = false;
        for (OnSignTimeHelper.OnSignTimeListener listener : mSignListeners) {
            if (listener.onSign(2, null, mEndSignTag, true)) {
                break;
            }
        }
    }

    /**
     * The desktop created (or failed to create) the end-class sign asked for under this tag.
     */
    public void resultEndSignResult(String tag, boolean isSuccess, boolean isMustSuccess) {
        if (tag == null || !tag.equals(mEndSignTag)) {
            return;
        }
        mEndSignTag = null;
        if (!isSuccess) {
            if (isMustSuccess) {
                mHandler.postDelayed(this::requestEndSign, 3000);
            }
            return;
        }
        mAttendClass = 2;
        mEndTime = 0;
        mHandler.removeCallbacksAndMessages(null);
        tick();
        if (isExitAfterSign) {
            for (OnSignTimeHelper.OnSignTimeListener listener : mSignListeners) {
                listener.doDestroy();
            }
        }
    }

    /**
     * Asks the teacher to confirm ending the class.
     */
    public void showClickConfirmDialog() {
        CommonDialogHelper.getInstance()
                .setMsgContent("确定下课吗？")
                .setFirstButtonText("取消")
                .setSecButtonText("下课")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                        requestCreateEndSign(false);
                    }
                })
                .show(false);
    }

    public void addSignTimeListener(OnSignTimeHelper.OnSignTimeListener listener) {
        if (listener != null && !mSignListeners.contains(listener)) {
            mSignListeners.add(listener);
        }
    }

    public void removeSignTimeListener(OnSignTimeHelper.OnSignTimeListener listener) {
        mSignListeners.remove(listener);
    }

    public void addTimeListener(OnTimeHelper.OnTimeListener listener) {
        if (listener != null && !mTimeListeners.contains(listener)) {
            mTimeListeners.add(listener);
        }
    }

    public void removeTimeListener(OnTimeHelper.OnTimeListener listener) {
        mTimeListeners.remove(listener);
    }

    /**
     * Leaves the current classroom: the countdown stops and the class state is dropped.
     */
    public void exitClassRoom() {
        mHandler.removeCallbacksAndMessages(null);
        mClassroomId = null;
        mAttendClass = 0;
        mEndTime = 0;
        mEndSignTag = null;
    }
}
