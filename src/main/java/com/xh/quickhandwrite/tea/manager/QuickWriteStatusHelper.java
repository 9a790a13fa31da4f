/*
 * Singleton hub that passes quick-write events to two separate listener lists: full status beans
 * go to the sync listeners and a plain int goes to the pause listeners. Callers register with the
 * add methods, which skip null and duplicates, and unregister with the remove methods. Each
 * dispatch walks a copy of its list, so a listener may add or remove listeners during its own
 * callback. QuickWriteTeaManger drives both lists, sending status 1 and pause 1 on start and
 * status 2 and pause 0 on stop.
 */
package com.xh.quickhandwrite.tea.manager;

import com.xh.quickhandwrite.common.QuickWriteStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes quick-write status to the synchronized scenes and the pause/resume status to the
 * classroom tools.
 */
public class QuickWriteStatusHelper {

    private static final QuickWriteStatusHelper INSTANCE = new QuickWriteStatusHelper();
    private final List<OnQuickWriteStatusListener> mSyncListeners = new ArrayList<>();
    private final List<OnQuickWritePauseStatusListener> mPauseListeners = new ArrayList<>();

    public static QuickWriteStatusHelper getInstance() {
        return INSTANCE;
    }

    private QuickWriteStatusHelper() {
    }

    public void addSyncStatusQuickWriteListener(OnQuickWriteStatusListener listener) {
        // contains compares with equals, so a listener equal to one already registered is not
        // added a second time.
        if (listener != null && !mSyncListeners.contains(listener)) {
            mSyncListeners.add(listener);
        }
    }

    public void removeSyncQuickWriteStatusListener(OnQuickWriteStatusListener listener) {
        mSyncListeners.remove(listener);
    }

    public void doSyncQuickWriteStatus(QuickWriteStatusBean bean) {
        // Iterating a copy keeps a listener that removes itself inside doStatus from breaking the
        // loop; a listener added during the loop is first called on the next dispatch.
        for (OnQuickWriteStatusListener listener : new ArrayList<>(mSyncListeners)) {
            listener.doStatus(bean);
        }
    }

    public void addQuickWriteStatusListener(OnQuickWritePauseStatusListener listener) {
        if (listener != null && !mPauseListeners.contains(listener)) {
            mPauseListeners.add(listener);
        }
    }

    public void removeQuickWriteStatusListener(OnQuickWritePauseStatusListener listener) {
        mPauseListeners.remove(listener);
    }

    /**
     * @param status 1 running, 0 paused or closed
     */
    public void doPauseStatus(int status) {
        // Same copy-then-iterate as doSyncQuickWriteStatus; the int goes to each listener
        // unchanged.
        for (OnQuickWritePauseStatusListener listener : new ArrayList<>(mPauseListeners)) {
            listener.onStatus(status);
        }
    }

    public interface OnQuickWriteStatusListener {
        /**
         * Declared for submit progress, but no method in this class calls it.
         */
        void onSubmitRate(int totalNum, int submitNum);

        void doStatus(QuickWriteStatusBean quickWriteStatusBean);
    }

    public interface OnQuickWritePauseStatusListener {
        void onStatus(int status);
    }
}
