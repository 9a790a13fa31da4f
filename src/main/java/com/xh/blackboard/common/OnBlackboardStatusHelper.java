/*
 * Keeps a list of blackboard status listeners and calls each of them with a status. Registration
 * ignores null and listeners that are already added.
 */
package com.xh.blackboard.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the status of a blackboard (1 closed, 2 open, 3 preparing) to its listeners.
 */
public class OnBlackboardStatusHelper {

    private final List<OnBlackboardStatusListener> mListeners = new ArrayList<>();

    public void doBlackboardStatus(int status) {
        // Looping over a copy lets a listener add or remove listeners during its call without a
        // ConcurrentModificationException. Such changes take effect from the next status.
        for (OnBlackboardStatusListener listener : new ArrayList<>(mListeners)) {
            listener.onBlackboardStatus(status);
        }
    }

    public void addBlackboardStatusListener(OnBlackboardStatusListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusListener listener) {
        mListeners.remove(listener);
    }

    public void clearListenerList() {
        mListeners.clear();
    }

    public interface OnBlackboardStatusListener {
        void onBlackboardStatus(int status);
    }
}
