/*
 * Tells every registered listener, in the order they were added, that the desktop shown changed;
 * doChange runs them on its calling thread.
 */
package com.xh.business_module.desktophelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells who follows the desktop pages when the teacher turns between the prepare and the class
 * desktop.
 */
public class PrepareDeskChangeHelper {

    public interface IDeskChangeListener {
        void onDeskChange();
    }

    private static final PrepareDeskChangeHelper INSTANCE = new PrepareDeskChangeHelper();
    private final List<IDeskChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static PrepareDeskChangeHelper getInstance() {
        return INSTANCE;
    }

    private PrepareDeskChangeHelper() {
    }

    public void addDeskChangeHelperListener(IDeskChangeListener listener) {
        // Null and repeated listeners are skipped, so doChange calls each one at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDeskChangeHelperListener(IDeskChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The loop walks a snapshot of the list, so a listener removed during it may still be called
     * this time.
     */
    public void doChange() {
        for (IDeskChangeListener listener : listeners) {
            listener.onDeskChange();
        }
    }
}
