package com.xh.signtip;

/**
 * The class voice an assistant desktop plays while it takes part in a class: on from init() until
 * stopped; the floating tool stops it while the big screen plays the class and starts it again
 * when the big screen leaves. clearAll() ends it with the desktop.
 */
public class SignStuVoiceManager {

    private static final SignStuVoiceManager INSTANCE = new SignStuVoiceManager();

    public static SignStuVoiceManager getInstance() {
        return INSTANCE;
    }

    private boolean mInClass;
    private boolean mPlaying;
    private boolean mStoppedByUser;

    private SignStuVoiceManager() {
    }

    public void init() {
        mInClass = true;
        mPlaying = true;
        mStoppedByUser = false;
    }

    /**
     * Plays the class voice again, unless the user switched it off.
     */
    public void startVoice() {
        if (mInClass && !mStoppedByUser) {
            mPlaying = true;
        }
    }

    /**
     * @param byUser true when the user switched the voice off (it then stays off)
     */
    public void stopVoice(boolean byUser) {
        mPlaying = false;
        if (byUser) {
            mStoppedByUser = true;
        }
    }

    public void clearAll() {
        mInClass = false;
        mPlaying = false;
        mStoppedByUser = false;
    }
}
