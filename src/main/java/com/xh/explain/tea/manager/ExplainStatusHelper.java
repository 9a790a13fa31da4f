/*
 * Holds one process-wide list of explanation status listeners, each of which takes an
 * ExplainStatusBean through doStatus; scenes register and unregister through the singleton.
 */
package com.xh.explain.tea.manager;

import com.xh.explain.bean.ExplainStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the explanation status to the listeners of the synchronized scenes.
 */
public class ExplainStatusHelper {

    private static final ExplainStatusHelper INSTANCE = new ExplainStatusHelper();
    private final List<OnExplainStatusListener> mListeners = new ArrayList<>();

    public static ExplainStatusHelper getInstance() {
        return INSTANCE;
    }

    private ExplainStatusHelper() {
    }

    public void addSyncStatusQuickAnswerListener(OnExplainStatusListener listener) {
        // Null and already registered listeners are skipped, so a listener added twice is listed
        // once and a single remove call takes it out.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSyncQuickAnswerStatusListener(OnExplainStatusListener listener) {
        mListeners.remove(listener);
    }

    public interface OnExplainStatusListener {
        void doStatus(ExplainStatusBean explainStatusBean);
    }
}
