/*
 * Keeps a list of survey listeners and calls each one, in the order they were added, whenever
 * doSurvey runs.
 */
package com.xh.surveytea;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners when a survey was started (true) or completed (false).
 */
public class OnSurveyHelper {

    public interface OnSurveyListener {
        void onResult(boolean isStart);
    }

    /**
     * Copy-on-write, so a listener may remove itself inside onResult without breaking the loop.
     */
    private final List<OnSurveyListener> listeners = new CopyOnWriteArrayList<>();

    public void addSurveyListener(OnSurveyListener listener) {
        // Null, and a second add of the same listener, are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSurveyListener(OnSurveyListener listener) {
        listeners.remove(listener);
    }

    public void clearListenerList() {
        listeners.clear();
    }

    public void doSurvey(boolean isStart) {
        for (OnSurveyListener listener : listeners) {
            listener.onResult(isStart);
        }
    }
}
