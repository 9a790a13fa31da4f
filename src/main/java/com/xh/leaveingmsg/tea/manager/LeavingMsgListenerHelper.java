/*
 * One shared registry of listeners that are told when the message board opens or closes.
 * Registration ignores null and repeated listeners. doStatusChanged passes the new state to each
 * of them in the order they were added.
 */
package com.xh.leaveingmsg.tea.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the synchronized scenes when the message board opens or closes.
 */
public class LeavingMsgListenerHelper {

    private static final LeavingMsgListenerHelper INSTANCE = new LeavingMsgListenerHelper();
    private final List<OnLeavingMsgListener> mListeners = new ArrayList<>();

    public static LeavingMsgListenerHelper getInstance() {
        return INSTANCE;
    }

    private LeavingMsgListenerHelper() {
    }

    public void addSyncLeavingMsgListener(OnLeavingMsgListener listener) {
        // A listener added twice would be told twice, so a second add of the same listener is
        // ignored.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSyncLeavingMsgListener(OnLeavingMsgListener listener) {
        mListeners.remove(listener);
    }

    public void doStatusChanged(boolean isOpen) {
        // Iterates over a copy, so a listener may remove itself inside onStatusChanged without
        // breaking the loop.
        for (OnLeavingMsgListener listener : new ArrayList<>(mListeners)) {
            listener.onStatusChanged(isOpen);
        }
    }

    public interface OnLeavingMsgListener {
        void onStatusChanged(boolean isOpen);
    }
}
