/*
 * Delivers the non-answerer query result to the registered listeners in registration order. The
 * caller builds the text form; on failure, listeners get an empty list with empty text. Iteration
 * runs over a CopyOnWriteArrayList snapshot.
 */
package com.xh.quickanswertea.viewmodel.lister;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The students who have not answered: their ids, and the same as comma-separated text.
 */
public class OnNoParticipateHelper {

    public interface OnNoParticipateListener {
        void onNoParticipate(boolean isSuccess, String msg, List<Long> noIds, String noIdsText);
    }

    private final List<OnNoParticipateListener> listeners = new CopyOnWriteArrayList<>();

    public void add(OnNoParticipateListener listener) {
        // Null and duplicate listeners are dropped.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(OnNoParticipateListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    public void doNoParticipate(boolean isSuccess, String msg, List<Long> noIds, String noIdsText) {
        // Every listener gets the same list object, so a listener that changes it affects the
        // others.
        for (OnNoParticipateListener listener : listeners) {
            listener.onNoParticipate(isSuccess, msg, noIds, noIdsText);
        }
    }
}
