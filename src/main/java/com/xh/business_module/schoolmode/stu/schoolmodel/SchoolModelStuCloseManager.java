/*
 * Keeps one shared registry of the OnCloseSchoolModelListener screens of a student-side desktop;
 * screens add and remove themselves through the single INSTANCE.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens of a student-side desktop that wait for a switch out of school mode.
 */
public class SchoolModelStuCloseManager {

    private static final SchoolModelStuCloseManager INSTANCE = new SchoolModelStuCloseManager();

    public static SchoolModelStuCloseManager getInstance() {
        return INSTANCE;
    }

    /**
     * CopyOnWriteArrayList lets the list be walked while other threads add or remove listeners,
     * without ConcurrentModificationException.
     */
    private final List<OnCloseSchoolModelHelper.OnCloseSchoolModelListener> mListeners = new CopyOnWriteArrayList<>();

    private SchoolModelStuCloseManager() {
    }

    public void addOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener) {
        // Null and already-registered listeners are skipped, so a screen that registers twice is
        // held once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener) {
        mListeners.remove(listener);
    }
}
