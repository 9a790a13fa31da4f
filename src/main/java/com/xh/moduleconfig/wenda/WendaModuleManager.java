/*
 * Keeps one flag for whether a question-and-answer session runs and calls every registered
 * listener on each doWendaStatus call. It also opens the total answer screen by name. teaClear
 * ends a running session before it drops the listeners.
 */
package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.business_module.arouter.IWendaListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher entry of the question-and-answer ("wenda") tool: whether a session runs, told to the
 * listeners.
 */
public class WendaModuleManager {

    private static final WendaModuleManager INSTANCE = new WendaModuleManager();

    private final List<IWendaListener> mListeners = new ArrayList<>();
    private boolean isStartWenda;

    public static WendaModuleManager getInstance() {
        return INSTANCE;
    }

    private WendaModuleManager() {
    }

    /**
     * Hook-up of the module in the modular build; the module is built in.
     */
    public void managerWenda() {
    }

    /**
     * Listeners are told on every call, even when the flag does not change; looping over a copy
     * lets a listener unregister itself.
     */
    public void doWendaStatus(boolean isStart) {
        isStartWenda = isStart;
        for (IWendaListener listener : new ArrayList<>(mListeners)) {
            listener.onWendaStatusChange(isStart);
        }
    }

    public void startTeaTotalQuestionAnswerActivity(Intent intent) {
        com.xh.common.constants.ActivityLaunchHelper.jump("TeaTotalQuestionAnswerActivity", intent);
    }

    public void addOnWendaListener(IWendaListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnWendaListener(IWendaListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The stop is sent before the clear, so the current listeners hear it; when no session runs,
     * they are dropped without a call.
     */
    public void teaClear() {
        if (isStartWenda) {
            doWendaStatus(false);
        }
        mListeners.clear();
    }
}
