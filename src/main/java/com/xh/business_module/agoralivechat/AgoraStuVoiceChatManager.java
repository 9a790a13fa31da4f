// Stand-in for the class voice a student-side desktop receives (a native voice SDK on the device): no audio arrives here; it keeps the listeners the class tools register.
package com.xh.business_module.agoralivechat;

/**
 * Class voice received by a student-side desktop (the assistant's desktop hears the presenter).
 */
public class AgoraStuVoiceChatManager {

    private static final AgoraStuVoiceChatManager INSTANCE = new AgoraStuVoiceChatManager();

    private final OnStuVoiceHelper mVoiceHelper = new OnStuVoiceHelper();

    public static AgoraStuVoiceChatManager getInstance() {
        return INSTANCE;
    }

    private AgoraStuVoiceChatManager() {
    }

    public void addStuVoiceListener(OnStuVoiceHelper.AbstractStuVoiceListener listener) {
        mVoiceHelper.addStuVoiceListener(listener);
    }

    public void removeStuVoiceListener(OnStuVoiceHelper.AbstractStuVoiceListener listener) {
        mVoiceHelper.removeStuVoiceListener(listener);
    }
}
