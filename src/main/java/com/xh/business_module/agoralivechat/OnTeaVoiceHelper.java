package com.xh.business_module.agoralivechat;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the teacher's class voice (volume, status) to its listeners.
 */
public class OnTeaVoiceHelper {

    private final List<AbstractTeaVoiceListener> mListeners = new ArrayList<>();

    public void addTeaVoiceListener(AbstractTeaVoiceListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeTeaVoiceListener(AbstractTeaVoiceListener listener) {
        mListeners.remove(listener);
    }

    public void doStatusChange(int status) {
        for (AbstractTeaVoiceListener listener : new ArrayList<>(mListeners)) {
            listener.onStatusChange(status);
        }
    }

    public void clearListenerList() {
        mListeners.clear();
    }

    /**
     * Voice events; each does nothing unless overridden.
     */
    public abstract static class AbstractTeaVoiceListener {
        /**
         * @param volume 0..100
         */
        public void onVolume(int volume) {
        }

        /**
         * @param status 0 closed, 1 open, 2 speaking
         */
        public void onStatusChange(int status) {
        }
    }
}
