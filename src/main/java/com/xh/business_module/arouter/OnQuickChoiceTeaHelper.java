/*
 * Holds one process-wide list of quick-choice listeners and passes each status change to all of
 * them in registration order.
 */
package com.xh.business_module.arouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the teacher's quick-choice events to every registered listener.
 */
public class OnQuickChoiceTeaHelper {

    private static final OnQuickChoiceTeaHelper INSTANCE = new OnQuickChoiceTeaHelper();
    private final List<OnQuickChoiceStateListener> mListeners = new ArrayList<>();

    public static OnQuickChoiceTeaHelper getInstance() {
        return INSTANCE;
    }

    private OnQuickChoiceTeaHelper() {
    }

    public void addQuickChoiceListener(OnQuickChoiceStateListener listener) {
        // Null and an already registered listener are ignored, so each listener is called once per
        // event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeQuickChoiceListener(OnQuickChoiceStateListener listener) {
        mListeners.remove(listener);
    }

    public void doStatusChange(int status) {
        // Loops over a copy, so a listener that removes itself inside onStatusChange does not
        // break the iteration.
        for (OnQuickChoiceStateListener listener : new ArrayList<>(mListeners)) {
            listener.onStatusChange(status);
        }
    }
}
