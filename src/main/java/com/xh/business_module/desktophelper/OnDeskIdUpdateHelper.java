/*
 * Passes the prepare and class desktop ids to every registered listener, in the order the
 * listeners were added, on the thread that calls doDeskIdsChange.
 */
package com.xh.business_module.desktophelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells who follows the classroom's desktops when the classroom detail gives their ids.
 */
public class OnDeskIdUpdateHelper {

    public interface OnDeskIdUpdateListener {
        void onDeskIdUpdate(String prepareDeskTopId, String beginDeskTopId);
    }

    private static final OnDeskIdUpdateHelper INSTANCE = new OnDeskIdUpdateHelper();
    /**
     * A copy-on-write list lets a listener add or remove itself inside onDeskIdUpdate without
     * breaking the loop; the change takes effect only from the next call.
     */
    private final List<OnDeskIdUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public static OnDeskIdUpdateHelper getInstance() {
        return INSTANCE;
    }

    private OnDeskIdUpdateHelper() {
    }

    public void addDeskIDChangeListener(OnDeskIdUpdateListener listener) {
        // Null and repeated listeners are skipped, so each one hears a change at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeskIdChangeListener(OnDeskIdUpdateListener listener) {
        listeners.remove(listener);
    }

    public void doDeskIdsChange(String prepareDeskTopId, String beginDeskTopId) {
        for (OnDeskIdUpdateListener listener : listeners) {
            listener.onDeskIdUpdate(prepareDeskTopId, beginDeskTopId);
        }
    }
}
