/*
 * Passes the loaded quick answer, or null when none is running, to every registered listener in
 * registration order. Dispatch iterates a CopyOnWriteArrayList snapshot, so listeners may add or
 * remove themselves during a callback.
 */
package com.xh.quickanswertea.viewmodel.lister;

import com.xh.quickanswertea.bean.QuickAnswer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Result of loading the running quick answer with all its answers.
 */
public class OnGetQuickHelper {

    public interface OnGetQuickListener {
        void onGetQuick(boolean isSuccess, String msg, QuickAnswer quickAnswer);
    }

    private final List<OnGetQuickListener> listeners = new CopyOnWriteArrayList<>();

    public void add(OnGetQuickListener listener) {
        // Skips null listeners and listeners already present, so one listener is never called
        // twice for one result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(OnGetQuickListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    public void doGetQuick(boolean isSuccess, String msg, QuickAnswer quickAnswer) {
        for (OnGetQuickListener listener : listeners) {
            listener.onGetQuick(isSuccess, msg, quickAnswer);
        }
    }
}
