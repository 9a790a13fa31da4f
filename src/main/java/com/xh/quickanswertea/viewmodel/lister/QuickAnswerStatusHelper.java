/*
 * A process-wide relay that forwards quick-answer status changes and submit counts to every
 * registered OnQuickAnswerStatusListener, in registration order. Unlike the request helpers it has
 * no clear method, so each listener has to remove itself. The CopyOnWriteArrayList keeps removal
 * during dispatch from disturbing the loop.
 */
package com.xh.quickanswertea.viewmodel.lister;

import com.xh.quickanswertea.bean.QuickAnswerStatusBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes quick-answer status changes and the submit rate on to the synced players.
 */
public class QuickAnswerStatusHelper {

    private static final QuickAnswerStatusHelper INSTANCE = new QuickAnswerStatusHelper();

    public static QuickAnswerStatusHelper getInstance() {
        return INSTANCE;
    }

    public interface OnQuickAnswerStatusListener {
        void onSubmitRate(int totalNum, int submitNum);

        void doStatus(QuickAnswerStatusBean quickAnswerStatusBean);
    }

    private final List<OnQuickAnswerStatusListener> listeners = new CopyOnWriteArrayList<>();

    private QuickAnswerStatusHelper() {
    }

    public void addSyncStatusQuickAnswerListener(OnQuickAnswerStatusListener listener) {
        // Null listeners and listeners already registered are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSyncQuickAnswerStatusListener(OnQuickAnswerStatusListener listener) {
        listeners.remove(listener);
    }

    public void doSyncQuickAnswerStatus(QuickAnswerStatusBean bean) {
        for (OnQuickAnswerStatusListener listener : listeners) {
            listener.doStatus(bean);
        }
    }

    /** submitCount answers so far, onlineCount students online. */
    public void doSubmitRate(int submitCount, int onlineCount) {
        for (OnQuickAnswerStatusListener listener : listeners) {
            // The arguments change order: the online count becomes totalNum, so doSubmitRate(12,
            // 30) reaches listeners as onSubmitRate(30, 12).
            listener.onSubmitRate(onlineCount, submitCount);
        }
    }
}
