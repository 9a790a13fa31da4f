package com.xh.business_module.agoralivechat;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the class voice a student-side desktop receives (volume, status) to its listeners.
 */
public class OnStuVoiceHelper {

    private final List<AbstractStuVoiceListener> mListeners = new ArrayList<>();

    public void addStuVoiceListener(AbstractStuVoiceListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeStuVoiceListener(AbstractStuVoiceListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Voice events; each does nothing unless overridden.
     */
    public abstract static class AbstractStuVoiceListener {
        /**
         * @param precent volume 0..100
         */
        public void onVolume(int precent) {
        }

        /**
         * @param status 0 closed, 1 open
         */
        public void onStatusChange(int status) {
        }
    }
}
