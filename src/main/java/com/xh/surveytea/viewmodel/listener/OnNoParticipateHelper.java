/*
 * Keeps a list of listeners and passes one result with the ids of the students who have not
 * answered to each of them, in the order they were added.
 */
package com.xh.surveytea.viewmodel.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The students who have not answered a survey.
 */
public class OnNoParticipateHelper {

    public interface OnNoParticipateListener {
        void onNoParticipate(boolean isSuccess, String message, List<Long> noParticipateStuIdList);
    }

    private final List<OnNoParticipateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null and repeated listeners are ignored.
     */
    public void addNoParticipateListener(OnNoParticipateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNoParticipateListener(OnNoParticipateListener listener) {
        listeners.remove(listener);
    }

    public void clearListenerList() {
        listeners.clear();
    }

    /**
     * Iterates a snapshot of the list, so listeners added or removed during this call only take
     * part from the next call.
     */
    public void doNoParticipate(boolean isSuccess, String message, List<Long> noParticipateStuIdList) {
        for (OnNoParticipateListener listener : listeners) {
            listener.onNoParticipate(isSuccess, message, noParticipateStuIdList);
        }
    }
}
