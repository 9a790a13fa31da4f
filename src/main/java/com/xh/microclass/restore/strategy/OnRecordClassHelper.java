package com.xh.microclass.restore.strategy;

import com.xh.business_module.db.MicroRestoreEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners of the micro-class recorder's events (a recording uploaded, one to play). The recorder
 * is not part of this app, so nothing tells them.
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

    public interface OnRecordClassListener {
        boolean onUpLoadEnd(int recordType, MicroRestoreEntity microRestoreEntity);

        boolean onMicroClassPlay(String path, boolean isVideo);
    }
}
