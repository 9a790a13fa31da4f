/*
 * A singleton holds the listeners, and doStatus passes the show value to each of them in the order
 * they were added.
 */
package com.xh.business_module.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the synchronized scenes when the student list shows (1) or hides (0).
 */
public class StudentListStatusHelper {

    private static final StudentListStatusHelper INSTANCE = new StudentListStatusHelper();
    private final List<OnStudentListStatusListener> mListeners = new ArrayList<>();

    public static StudentListStatusHelper getInstance() {
        return INSTANCE;
    }

    private StudentListStatusHelper() {
    }

    public void doStatus(int show) {
        // Looping over a copy lets a listener add or remove listeners inside doStatus without
        // breaking the loop; such changes apply from the next call.
        for (OnStudentListStatusListener listener : new ArrayList<>(mListeners)) {
            listener.doStatus(show);
        }
    }

    public void addStudentListStatusListener(OnStudentListStatusListener listener) {
        // Null and duplicate listeners are skipped, so each one gets each status once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeStudentListStatusListener(OnStudentListStatusListener listener) {
        mListeners.remove(listener);
    }

    public interface OnStudentListStatusListener {
        void doStatus(int show);
    }
}
