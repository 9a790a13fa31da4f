/*
 * Passes a start result to every registered listener in the order they were added; on failure the
 * quick answer is null. The CopyOnWriteArrayList lets a listener unregister during dispatch
 * without disturbing the loop.
 */
package com.xh.quickanswertea.viewmodel.lister;

import com.xh.quickanswertea.bean.QuickAnswer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Result of starting a quick answer.
 */
public class OnStartQuickHelper {

    public interface OnStartQuickListener {
        void onStartQuick(boolean isSuccess, String msg, QuickAnswer quickAnswer);
    }

    private final List<OnStartQuickListener> listeners = new CopyOnWriteArrayList<>();

    public void add(OnStartQuickListener listener) {
        // Null listeners and listeners already added are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(OnStartQuickListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        // Drops all listeners; later results reach nobody until new ones are added.
        listeners.clear();
    }

    public void doStartQuick(boolean isSuccess, String msg, QuickAnswer quickAnswer) {
        for (OnStartQuickListener listener : listeners) {
            listener.onStartQuick(isSuccess, msg, quickAnswer);
        }
    }
}
