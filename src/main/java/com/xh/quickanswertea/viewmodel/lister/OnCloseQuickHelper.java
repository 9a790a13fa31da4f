/*
 * Fans the close result out to the registered listeners in registration order. The list is a
 * CopyOnWriteArrayList, so doCloseQuick walks a snapshot, and a listener may remove itself while
 * it is being called.
 */
package com.xh.quickanswertea.viewmodel.lister;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Result of closing the quick answer.
 */
public class OnCloseQuickHelper {

    public interface OnCloseQuickListener {
        void onCloseQuick(boolean isSuccess, String msg);
    }

    private final List<OnCloseQuickListener> listeners = new CopyOnWriteArrayList<>();

    public void add(OnCloseQuickListener listener) {
        // Null and repeated listeners are ignored, so each listener is called at most once per
        // result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(OnCloseQuickListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    public void doCloseQuick(boolean isSuccess, String msg) {
        for (OnCloseQuickListener listener : listeners) {
            listener.onCloseQuick(isSuccess, msg);
        }
    }
}
