/*
 * Keeps the audio-answer status (1 idle, 2 running) and the set of listeners for it. teaInit
 * resets the status to 1 and keeps the listeners; teaClearAll resets it and removes every
 * listener.
 */
package com.xh.moduleconfig.audioanswer;

import com.xh.business_module.arouter.OnAudioAnswerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher entry of the audio-answer tool: its status (1 idle, 2 running) told to the listeners.
 */
public class AudioAnswerModuleManager {

    private static final AudioAnswerModuleManager INSTANCE = new AudioAnswerModuleManager();

    private final List<OnAudioAnswerListener> mListeners = new ArrayList<>();
    /**
     * Starts at 1 (idle), the same value teaInit and teaClearAll restore.
     */
    private int mStatus = 1;

    public static AudioAnswerModuleManager getInstance() {
        return INSTANCE;
    }

    private AudioAnswerModuleManager() {
    }

    public void teaInit() {
        mStatus = 1;
    }

    public int getStatus() {
        return mStatus;
    }

    public void addAudioAnswerListener(OnAudioAnswerListener listener) {
        // null and a listener already present are ignored, so each listener is held once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAudioAnswerListener(OnAudioAnswerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Unlike teaInit, also drops all listeners, so they must register again after this call.
     */
    public void teaClearAll() {
        mStatus = 1;
        mListeners.clear();
    }
}
