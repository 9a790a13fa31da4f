/*
 * Passes a pause or resume result to every registered listener in the order they were added.
 * currentStatus is the server's status on success and the requested one on failure. Dispatch walks
 * a CopyOnWriteArrayList snapshot.
 */
package com.xh.quickanswertea.viewmodel.lister;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Result of pausing (2) or resuming (1) the quick answer.
 */
public class OnTogglePlayerQuickHelper {

    public interface OnToggleQuickListener {
        void onToggleQuick(boolean isSuccess, int currentStatus, String msg);
    }

    private final List<OnToggleQuickListener> listeners = new CopyOnWriteArrayList<>();

    public void add(OnToggleQuickListener listener) {
        // Null and duplicate listeners are skipped.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(OnToggleQuickListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    public void doToggleQuick(boolean isSuccess, int currentStatus, String msg) {
        for (OnToggleQuickListener listener : listeners) {
            listener.onToggleQuick(isSuccess, currentStatus, msg);
        }
    }
}
