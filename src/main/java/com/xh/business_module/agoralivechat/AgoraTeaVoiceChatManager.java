// Stand-in for the teacher's live voice channel (a native voice SDK on the device): no audio is sent here; it keeps the channel status the class tools show.
package com.xh.business_module.agoralivechat;

/**
 * Teacher's class voice channel. Status: 0 closed, 1 open; the volume is what the microphone
 * picks up (always 0 here, there is no microphone).
 */
public class AgoraTeaVoiceChatManager {

    public static final int STATUS_CLOSE = 0;
    public static final int STATUS_OPEN = 1;

    private static final AgoraTeaVoiceChatManager INSTANCE = new AgoraTeaVoiceChatManager();

    private final OnTeaVoiceHelper mVoiceHelper = new OnTeaVoiceHelper();
    private int mStatus = STATUS_CLOSE;
    private int mVolume;

    public static AgoraTeaVoiceChatManager getInstance() {
        return INSTANCE;
    }

    private AgoraTeaVoiceChatManager() {
    }

    public void openVoice() {
        setStatus(STATUS_OPEN);
    }

    public void closeVoice() {
        mVolume = 0;
        setStatus(STATUS_CLOSE);
    }

    private void setStatus(int status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        mVoiceHelper.doStatusChange(status);
    }

    public int getStatus() {
        return mStatus;
    }

    public int getVolume() {
        return mVolume;
    }

    public void addTeaVoiceListener(OnTeaVoiceHelper.AbstractTeaVoiceListener listener) {
        mVoiceHelper.addTeaVoiceListener(listener);
    }

    public void removeTeaVoiceListener(OnTeaVoiceHelper.AbstractTeaVoiceListener listener) {
        mVoiceHelper.removeTeaVoiceListener(listener);
    }

    public void clearAll() {
        closeVoice();
        mVoiceHelper.clearListenerList();
    }
}
