package com.xh.business_module.arouter;

/**
 * Events of the audio-answer tool. State 1 is idle, 2 running.
 */
public interface OnAudioAnswerListener {
    void onStatusChange(int state);

    void isShowBtn(boolean isShow);
}
