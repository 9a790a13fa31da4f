package com.xh.signtip;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.util.ContextMessage;
import com.xh.signtip.bean.TipSignBean;
import com.xh.signtip.listener.OnSignTimeHelper;
import com.xh.signtip.listener.OnTimeHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class time and sign tips of a desktop that takes part in a class on the student side. While the
 * class runs with a set end, the time listeners hear the remaining seconds once a second; a sign
 * task the teacher starts ("code_syn_start_sign") goes to the sign listeners.
 */
public class SignTipStuManager {

    private static final SignTipStuManager INSTANCE = new SignTipStuManager();

    public static SignTipStuManager getInstance() {
        return INSTANCE;
    }

    private final List<OnSignTimeHelper.OnSignTimeListener> mSignListeners = new CopyOnWriteArrayList<>();
    private final List<OnTimeHelper.OnTimeListener> mTimeListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndTime;
    private boolean mListening;

    private final ContextMessage.IMessageListener mMessageListener = (action, data) -> {
        if ("code_syn_start_sign".equals(action) && data instanceof SynchronousSignBean) {
            SynchronousSignBean sign = (SynchronousSignBean) data;
            TipSignBean tip = new TipSignBean();
            tip.setTaskId(sign.getTaskId());
            for (OnSignTimeHelper.OnSignTimeListener l : mSignListeners) {
                l.onSign(sign.getSignType(), tip, "", false);
            }
        }
    };

    private SignTipStuManager() {
    }

    /**
     * Takes the class time of the classroom's latest detail.
     *
     * @param attendClass  1 in class, 2 over, 3 paused, else not started
     * @param remainSecond seconds left until the set end of the class
     */
    public void enterClassRoom(String classroomId, boolean isSetClassTime, int attendClass, long remainSecond,
                               int signType, int signStatus, long classLength, long totalLength,
                               long recentClassroomLength, long timeLimit, long intervalSecond,
                               long signInTime, long signOutTime) {
        if (!mListening) {
            ContextMessage.addMessageListener(mMessageListener);
            mListening = true;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (!TextUtils.isEmpty(classroomId) && isSetClassTime && attendClass == 1 && remainSecond > 0) {
            mEndTime = System.currentTimeMillis() + remainSecond * 1000;
            tick();
        } else {
            notifyTime(false, 0);
        }
    }

    private void tick() {
        long remain = Math.max(0, (mEndTime - System.currentTimeMillis() + 999) / 1000);
        notifyTime(remain > 0, remain);
        if (remain > 0) {
            mHandler.postDelayed(this::tick, 1000);
        }
    }

    private void notifyTime(boolean show, long second) {
        for (OnTimeHelper.OnTimeListener l : mTimeListeners) {
            l.onTime(show, true, second);
        }
    }

    /**
     * Leaves the classroom: the countdown stops, sign pushes are no longer taken.
     */
    public void exitClassRoom() {
        mHandler.removeCallbacksAndMessages(null);
        if (mListening) {
            ContextMessage.removeMessageListener(mMessageListener);
            mListening = false;
        }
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
}
