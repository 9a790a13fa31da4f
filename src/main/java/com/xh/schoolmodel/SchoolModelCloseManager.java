package com.xh.schoolmodel;

import com.xh.business_module.schoolmode.listener.OnCloseSchoolModelHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the open classroom out of school mode; the listeners hear why ("normal": go on in normal
 * mode, "close_with_finish": the classroom is being left).
 */
public class SchoolModelCloseManager {

    private static final SchoolModelCloseManager INSTANCE = new SchoolModelCloseManager();

    private final List<OnCloseSchoolModelHelper.OnCloseSchoolModelListener> listeners = new CopyOnWriteArrayList<>();

    public static SchoolModelCloseManager getInstance() {
        return INSTANCE;
    }

    private SchoolModelCloseManager() {
    }

    public void addOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnSchoolModelChangeListener(OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener) {
        listeners.remove(listener);
    }

    public void closeSchoolModel(String reason) {
        for (OnCloseSchoolModelHelper.OnCloseSchoolModelListener listener : listeners) {
            listener.onSuccess(reason);
        }
    }
}
