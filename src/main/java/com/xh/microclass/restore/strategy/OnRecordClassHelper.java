package com.xh.microclass.restore.strategy;

import com.xh.business_module.db.MicroRestoreEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Events of the micro-class recorder: a recording was uploaded, or the teacher wants to play one.
 * The first listener that handles an event stops it.
 */
public class OnRecordClassHelper {

    private static final OnRecordClassHelper INSTANCE = new OnRecordClassHelper();
    private final List<OnRecordClassListener> mListeners = new ArrayList<>();

    public static OnRecordClassHelper getInstance() {
        return INSTANCE;
    }

    private OnRecordClassHelper() {
    }

    public void addMicroClassUpEndListener(OnRecordClassListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void clearListenerList() {
        mListeners.clear();
    }

    public boolean doUpLoadEnd(int recordType, MicroRestoreEntity entity) {
        for (OnRecordClassListener listener : new ArrayList<>(mListeners)) {
            if (listener.onUpLoadEnd(recordType, entity)) {
                return true;
            }
        }
        return false;
    }

    public boolean doMicroClassPlay(String path, boolean isVideo) {
        for (OnRecordClassListener listener : new ArrayList<>(mListeners)) {
            if (listener.onMicroClassPlay(path, isVideo)) {
                return true;
            }
        }
        return false;
    }

    public interface OnRecordClassListener {
        boolean onUpLoadEnd(int recordType, MicroRestoreEntity microRestoreEntity);

        boolean onMicroClassPlay(String path, boolean isVideo);
    }
}
