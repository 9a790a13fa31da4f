package com.xh.communits;

import com.xh.business_module.bean.ToolsSyncBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sync state of the classroom: whether the teacher's screen is synchronized to the students (a
 * courseware, ppt, pdf or blackboard scene), or in live comment. Scenes report here when they start
 * and end; the classroom tools listen.
 */
public class OnSyncStatusHelper {

    public enum SynState {
        NOT_SYN, SYN, COMMENT
    }

    private static final OnSyncStatusHelper INSTANCE = new OnSyncStatusHelper();

    private final List<OnSyncStatusListener> mListeners = new ArrayList<>();
    private SynState mSynState = SynState.NOT_SYN;
    /**
     * Type of the running scene, -1 when none.
     */
    private int mSyncType = -1;

    public static OnSyncStatusHelper getInstance() {
        return INSTANCE;
    }

    private OnSyncStatusHelper() {
    }

    /**
     * A scene has started and knows its teacher area and type.
     */
    public void doEnterSyncWithRealInit(ToolsSyncBean toolsSyncBean) {
        mSyncType = toolsSyncBean.getType();
        for (OnSyncStatusListener listener : new ArrayList<>(mListeners)) {
            listener.enterSyncWithRealInit(toolsSyncBean);
        }
        doSyncStatus(true);
    }

    /**
     * Sync starts or ends; ending also tells the scene's listeners to leave it.
     */
    public void doSyncStatus(boolean isSync) {
        setSynState(isSync ? SynState.SYN : SynState.NOT_SYN);
        for (OnSyncStatusListener listener : new ArrayList<>(mListeners)) {
            listener.isSync(isSync);
        }
        if (!isSync && mSyncType != -1) {
            int type = mSyncType;
            mSyncType = -1;
            for (OnSyncStatusListener listener : new ArrayList<>(mListeners)) {
                listener.exitSyncWithDestroy(type);
            }
        }
    }

    private void setSynState(SynState synState) {
        if (mSynState == synState) {
            return;
        }
        mSynState = synState;
        for (OnSyncStatusListener listener : new ArrayList<>(mListeners)) {
            listener.synState(synState);
        }
    }

    public SynState getSynState() {
        return mSynState;
    }

    public boolean isSync() {
        return mSynState == SynState.SYN;
    }

    public boolean isComment() {
        return mSynState == SynState.COMMENT;
    }

    public boolean isNotSync() {
        return mSynState == SynState.NOT_SYN;
    }

    public void addSyncStatusListener(OnSyncStatusListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSyncStatusListener(OnSyncStatusListener listener) {
        mListeners.remove(listener);
    }

    public void clearListenerList() {
        mListeners.clear();
        mSynState = SynState.NOT_SYN;
        mSyncType = -1;
    }

    /**
     * Sync events; each does nothing unless overridden.
     */
    public abstract static class OnSyncStatusListener {

        public void isSync(boolean isSync) {
        }

        public void synState(SynState synState) {
        }

        public void enterSyncWithRealInit(ToolsSyncBean toolsSyncBean) {
        }

        public void exitSyncWithDestroy(int type) {
        }
    }
}
