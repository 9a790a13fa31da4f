/*
 * Keeps a list of listeners and passes each status given to doQuickAnswer to all of them, in the
 * order they were added.
 */
package com.xh.quickanswertea;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners each new quick-answer page status (QuickAnswerTeaManager.QUICK_STATUS_*).
 */
public class OnQuickAnswerHelper {

    public interface OnQuickAnswerListener {
        void onQuickAnswer(int quickStatus);
    }

    /**
     * Copy-on-write lets a listener add or remove listeners during doQuickAnswer without an
     * exception; the loop sees the list as it was when it began.
     */
    private final List<OnQuickAnswerListener> listeners = new CopyOnWriteArrayList<>();

    public void addQuickAnswerListener(OnQuickAnswerListener listener) {
        // Null and already-added listeners are ignored, so each listener is called once per
        // status.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeQuickAnswerListener(OnQuickAnswerListener listener) {
        listeners.remove(listener);
    }

    public void clearListenerList() {
        listeners.clear();
    }

    public void doQuickAnswer(int quickStatus) {
        for (OnQuickAnswerListener listener : listeners) {
            listener.onQuickAnswer(quickStatus);
        }
    }
}
