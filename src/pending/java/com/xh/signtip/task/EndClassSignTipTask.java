/*
 * Shows a floating sign-in button as the end of class nears. A SignTimerTask reports the remaining
 * time. Once that time reaches LAST_TIME or less, the button is created through Utils.sHandler and
 * kept updated, or, when canShowBtn is false, the timer and button are torn down. Clicking the
 * button and its timeout both clear everything and call the listener's doSign.
 */
package com.xh.signtip.task;

import com.xh.business_module.log.HLog;
import com.xh.business_module.log.LLog;
import com.xh.common.util.Utils;
import com.xh.signtip.layout.SignFloatLayout;

public class EndClassSignTipTask {

    /**
     * Threshold in the same unit as the remaining time reported by the timer; at or below it, the
     * button may appear.
     */
    public static final int LAST_TIME = 480;

    /**
     * Starts false, so reaching the threshold clears everything unless setCanShowBtn(true) was
     * called first.
     */
    private boolean canShowBtn;

    private SignTimerTask mSignTimerTask;

    private OnEndClassSignTipListener onEndClassSignTipListener;

    private SignFloatLayout mSignFloatLayout;

    private long remainTime;

    public void init(long endRemainTime, OnEndClassSignTipListener onEndClassSignTipListener) {
        this.onEndClassSignTipListener = onEndClassSignTipListener;
        setEndSignTime(endRemainTime);
    }

    public void setCanShowBtn(boolean show) {
        this.canShowBtn = show;
        // Turning showing off tears down at once only inside the threshold window; earlier, the
        // timer keeps running and the flag is rechecked at each tick.
        if (!show && remainTime <= LAST_TIME) {
            clearAll();
        }
    }

    public void clearAll() {
        hideSignButton();
        if (mSignTimerTask != null) {
            mSignTimerTask.clearAll();
        }
        mSignTimerTask = null;
    }

    private void setEndSignTime(long endRemainTime) {
        HLog.d("EndClassSignTipTask", "setEndSignTime: endRemainTime = " + endRemainTime);
        // Clearing the earlier timer keeps two timers from driving the same button; a non-positive
        // time starts no new one.
        if (mSignTimerTask != null) {
            mSignTimerTask.clearAll();
        }
        this.remainTime = endRemainTime;
        if (endRemainTime > 0) {
            mSignTimerTask = new SignTimerTask(endRemainTime, remainTime -> {
                this.remainTime = remainTime;
                LLog.d("EndClassSignTipTask", "setEndSignTime: remainTime = " + remainTime);
                if (remainTime <= LAST_TIME) {
                    if (!canShowBtn) {
                        clearAll();
                        HLog.d("EndClassSignTipTask", "setEndSignTime: 下课提醒时刻到了，但不能提醒，直接取消定时器");
                        return;
                    }
                    Utils.sHandler.post(() -> {
                        // The first tick inside the window builds the button and later ticks only
                        // update its time; it is rebuilt if the layout reports it is not
                        // initialised.
                        if (mSignFloatLayout == null || !mSignFloatLayout.isInit()) {
                            showSignButton();
                        }
                        mSignFloatLayout.setRemainTime(remainTime);
                    });
                }
            });
        }
    }

    private void showSignButton() {
        // Removes any existing layout first, so only one floating button exists at a time.
        hideSignButton();
        mSignFloatLayout = new SignFloatLayout(new SignFloatLayout.OnSignFloatListener() {
            @Override
            public void onClick() {
                LLog.d("SignTipManager", "onClick: 点击开启点到啦");
                EndClassSignTipTask.this.clearAll();
                if (onEndClassSignTipListener != null) {
                    onEndClassSignTipListener.doSign();
                }
            }

            @Override
            public void onTimeOut() {
                LLog.d("SignTipManager", "onClick: 点到自动结束啦");
                EndClassSignTipTask.this.clearAll();
                if (onEndClassSignTipListener != null) {
                    onEndClassSignTipListener.doSign();
                }
            }
        });
        mSignFloatLayout.show();
    }

    private void hideSignButton() {
        if (mSignFloatLayout != null) {
            mSignFloatLayout.hide();
            mSignFloatLayout.clearAll();
        }
        mSignFloatLayout = null;
    }

    public interface OnEndClassSignTipListener {
        void doSign();
    }
}
