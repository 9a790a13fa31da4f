/*
 * A singleton that subscribes one lambda to SignTipStuManager's countdown: init() adds it,
 * clearAll() removes it, and each tick in between is checked for the five-minute and one-minute
 * marks.
 */
package com.xh.signtip;

import com.xh.common.util.ToastUtils;
import com.xh.signtip.listener.OnTimeHelper;

/**
 * Tells the class on the student side when five minutes and one minute of the class are left.
 */
public class SignStuTimeNotifyManager {

    private static final SignStuTimeNotifyManager INSTANCE = new SignStuTimeNotifyManager();

    public static SignStuTimeNotifyManager getInstance() {
        return INSTANCE;
    }

    private final OnTimeHelper.OnTimeListener mTimeListener = (isShowTime, isShowBody, time) -> {
        if (!isShowTime) {
            return;
        }
        // Only an exact 300 or 60 shows a toast, so a tick that skips that second shows nothing.
        if (time == 5 * 60) {
            ToastUtils.showShort("距离下课还有5分钟");
        } else if (time == 60) {
            ToastUtils.showShort("距离下课还有1分钟");
        }
    };

    private SignStuTimeNotifyManager() {
    }

    /**
     * Calling this twice still adds the listener once, because addTimeListener ignores duplicates.
     */
    public void init() {
        SignTipStuManager.getInstance().addTimeListener(mTimeListener);
    }

    public void clearAll() {
        SignTipStuManager.getInstance().removeTimeListener(mTimeListener);
    }
}
